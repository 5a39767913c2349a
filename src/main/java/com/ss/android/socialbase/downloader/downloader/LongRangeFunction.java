package com.ss.android.socialbase.downloader.downloader;

/**
 * Maps a pair of ints to a long.
 */
public interface LongRangeFunction
{
    /**
     * LongRangeProvider carries the same call with the same argument order.
     */
    long calculate(int first, int second);
}
