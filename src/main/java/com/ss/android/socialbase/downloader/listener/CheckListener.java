package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Checks a download info three ways.
 */
public interface CheckListener
{
    /**
     * CheckCallback mirrors these three methods one to one.
     */
    boolean check(DownloadInfo info);

    boolean verify(DownloadInfo info);

    boolean validate(DownloadInfo info);
}
