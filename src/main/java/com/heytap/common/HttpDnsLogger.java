package com.heytap.common;

import kotlin.jvm.internal.Intrinsics;

import android.util.Log;

/**
 * Debug log of the HTTP DNS layer, written through android.util.Log. A component given no
 * HttpDnsLogger does not log.
 */
public final class HttpDnsLogger {
    public static void log(HttpDnsLogger logger, String tag, String msg) {
        // Mask 12 sets bits 4 and 8: no throwable and no format arguments, so msg is logged
        // unchanged.
        logWithDefaults(logger, tag, msg, null, null, 12);
    }

    /**
     * Kotlin's default-argument form: bit 4 of mask drops the throwable, bit 8 the format
     * arguments. With format arguments, msg is a String.format pattern.
     */
    public static void logWithDefaults(HttpDnsLogger logger, String tag, String msg, Throwable throwable, Object[] args, int mask) {
        Intrinsics.checkParameterIsNotNull(logger, "logger");
        Intrinsics.checkParameterIsNotNull(tag, "tag");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        if ((mask & 4) != 0) {
            throwable = null;
        }
        if ((mask & 8) != 0) {
            args = new Object[0];
        }
        // Without format arguments msg is not formatted, so a literal % in it is printed as is.
        Log.d(tag, args.length == 0 ? msg : String.format(msg, args), throwable);
    }
}
