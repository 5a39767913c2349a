/*
 * Callbacks for the stages of a download: prepare, start, progress, pause, success, cancel,
 * failure and two kinds of retry, plus hooks for the first start and the first success. Each
 * callback gets the DownloadInfo, and the failure and retry callbacks also get the
 * DownloadException.
 */
package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Receives the events of a download.
 */
public interface TaskEventListener
{
    void onPrepare(DownloadInfo info);

    void onStart(DownloadInfo info);

    void onProgress(DownloadInfo info);

    void onPause(DownloadInfo info);

    void onSuccess(DownloadInfo info);

    void onCancel(DownloadInfo info);

    void onFirstStart(DownloadInfo info);

    void onFirstSuccess(DownloadInfo info);

    void onFailed(DownloadInfo info, DownloadException exception);

    void onRetry(DownloadInfo info, DownloadException exception);

    void onRetryDelay(DownloadInfo info, DownloadException exception);
}
