package com.heytap.common;

import android.util.Log;

/**
 * The library's logger: writes through android.util.Log under its own name, with the caller's tag
 * at the start of each message.
 */
public final class Logger {
    private final String name;

    public Logger(String name) {
        this.name = name;
    }

    /**
     * Example: tag "Dns" and msg "ok" give "Dns: ok".
     */
    private String line(String tag, String msg) {
        return tag + ": " + msg;
    }

    /**
     * The logger's name is the Log tag; logger must not be null.
     */
    public static void logDebug(Logger logger, String tag, String msg) {
        Log.d(logger.name, logger.line(tag, msg));
    }

    public static void logWarning(Logger logger, String tag, String msg) {
        Log.w(logger.name, logger.line(tag, msg));
    }

    /**
     * Default-argument form as Kotlin callers compile it: the mask marks the arguments left at
     * their default, null (8: extra).
     */
    public static void logError(Logger logger, String tag, String msg, Throwable throwable, Object extra, int mask) {
        // mask and extra are ignored. A null throwable logs only the message.
        Log.e(logger.name, logger.line(tag, msg), throwable);
    }

    /**
     * Default-argument form as Kotlin callers compile it: the mask marks the arguments left at
     * their default, null (4: throwable, 8: extra).
     */
    public static void debug(Logger logger, String tag, String msg, Throwable throwable, Object extra, int mask) {
        // Like logError but at debug level; mask and extra are ignored here too.
        Log.d(logger.name, logger.line(tag, msg), throwable);
    }
}
