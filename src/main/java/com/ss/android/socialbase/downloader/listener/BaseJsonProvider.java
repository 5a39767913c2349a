package com.ss.android.socialbase.downloader.listener;

/**
 * A JsonSource that also exposes an int array.
 */
public abstract class BaseJsonProvider implements JsonSource
{
    /**
     * JsonHandler carries the same int array across processes.
     */
    public abstract int[] getIntArray();
}
