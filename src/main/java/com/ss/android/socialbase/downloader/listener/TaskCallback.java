package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Handles a download task; handle may fail with a DownloadException.
 */
public interface TaskCallback
{
    /**
     * Unlike TaskHandler.handle, failure surfaces here as a DownloadException, not as a
     * RemoteException.
     */
    void handle(DownloadInfo info) throws DownloadException;

    boolean shouldHandle(DownloadInfo info);
}
