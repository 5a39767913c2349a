package com.ss.android.socialbase.downloader.listener;

/**
 * A callback without arguments.
 */
public interface VoidCallback
{
    /**
     * With no arguments and no result, only side effects carry information.
     */
    void invoke();
}
