package com.ss.android.socialbase.downloader.listener;

/**
 * Filters through a handler that it may feed a list of strings.
 */
public interface FilterCallback
{
    /**
     * FilterListener is the remote form, where the handler becomes a ListCallback.
     */
    boolean filter(StringListHandler handler);
}
