package com.heytap.nearx.cloudconfig.bean;

/**
 * Reads the states ConfigStateTracker puts on a trace: 0 new, 1 cache loaded, 10 version checking,
 * 20 new version found, 40 loading, 101 updated, 200 failed.
 */
public final class TraceFlags {
    private TraceFlags() {
    }

    /** An update is under way (checking, new version, loading). */
    public static boolean isFired(int state) {
        // 0 and 1 fall below this range and 101 above it, so a finished update no longer counts as
        // fired.
        return state >= 10 && state < 100;
    }

    /** The last update succeeded. */
    public static boolean isSuccess(int state) {
        return state >= 100 && state < 200;
    }

    /** The last update failed. */
    public static boolean isFailed(int state) {
        // Every state from 200 upward counts as failed.
        return state >= 200;
    }

    /** The config's local data can be read: loaded from the cache or updated. */
    public static boolean isReady(int state) {
        // 1 is ready without being a success; 0 and failed states are not ready.
        return state == 1 || isSuccess(state);
    }
}
