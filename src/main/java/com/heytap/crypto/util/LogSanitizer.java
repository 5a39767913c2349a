package com.heytap.crypto.util;

/**
 * Turns a possibly-null value into a value safe to log or compute with.
 */
public final class LogSanitizer {
    private LogSanitizer() {
    }

    /** Null becomes "", any other string is returned unchanged. */
    public static String sanitize(String value) {
        return value == null ? "" : value;
    }

    /** Null becomes 0, any other value its int. */
    public static int sanitize(Integer value) {
        // Lets callers compare or do arithmetic without unboxing a null.
        return value == null ? 0 : value.intValue();
    }
}
