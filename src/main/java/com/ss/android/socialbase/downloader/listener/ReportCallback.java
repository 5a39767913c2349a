/*
 * Local callback taking a DownloadInfo, a DownloadException and an int code; ResultCallback is its
 * remote form.
 */
package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Receives a report about a download.
 */
public interface ReportCallback
{
    void report(DownloadInfo info, DownloadException exception, int code);
}
