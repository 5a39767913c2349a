package com.ss.android.socialbase.downloader.ipc;

import com.ss.android.socialbase.downloader.constants.ThreadType;

/**
 * Decodes the ThreadType ordinals that cross Binder calls.
 */
public final class ThreadTypeUtils
{
    private ThreadTypeUtils()
    {
    }

    public static ThreadType fromOrdinal(int ordinal)
    {
        // An ordinal outside 0 to 2 throws ArrayIndexOutOfBoundsException. values() is a fresh
        // array on each call.
        return ThreadType.values()[ordinal];
    }
}
