package com.ss.android.socialbase.downloader.listener;

/**
 * Accepts a pair of ints.
 */
public interface IntCallback
{
    /**
     * IntListener carries the same pair, in the same order.
     */
    void accept(int first, int second);
}
