package com.heytap.common.util;

public final class StringUtil {
    private StringUtil() {
    }

    /**
     * Null becomes the empty string; any other value is returned as is.
     */
    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Same result as orEmpty; it never returns null.
     */
    public static String nonNull(String value) {
        return orEmpty(value);
    }
}
