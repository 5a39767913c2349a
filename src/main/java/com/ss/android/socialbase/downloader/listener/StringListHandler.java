package com.ss.android.socialbase.downloader.listener;

import java.util.List;

/**
 * Handles a list of strings and tells whether it did.
 */
public interface StringListHandler
{
    void handleList(List<String> list);

    /**
     * ListCallback carries both methods across processes.
     */
    boolean isHandled();
}
