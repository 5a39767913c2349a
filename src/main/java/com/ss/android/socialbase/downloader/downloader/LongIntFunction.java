package com.ss.android.socialbase.downloader.downloader;

/**
 * Maps a long (a byte count) to an int.
 */
public interface LongIntFunction
{
    /**
     * LongProgressGetter carries the same call across processes.
     */
    int calculate(long value);
}
