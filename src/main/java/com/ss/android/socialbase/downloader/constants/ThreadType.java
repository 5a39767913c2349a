package com.ss.android.socialbase.downloader.constants;

/**
 * Where a task's listeners are told of its events. Both sides of a Binder call send these by
 * ordinal, so the order is part of the remote contract.
 */
public enum ThreadType
{
    /**
     * Adding or reordering constants changes the ordinals sent across processes. New ones go last.
     */
    MAIN,
    SUB,
    NOTIFICATION
}
