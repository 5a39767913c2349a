package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * A TaskEventListener that is also told when a download is intercepted.
 */
public interface ExtendedTaskEventListener extends TaskEventListener
{
    /**
     * The info is the intercepted download.
     */
    void onIntercept(DownloadInfo info);
}
