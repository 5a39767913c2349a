package com.heytap.common.util;

public final class TimeUtil {
    private TimeUtil() {
    }

    /**
     * Wall-clock time in milliseconds.
     */
    public static long currentTime() {
        // The wall clock can jump when it is set, so the difference between two marks may be
        // negative.
        return System.currentTimeMillis();
    }
}
