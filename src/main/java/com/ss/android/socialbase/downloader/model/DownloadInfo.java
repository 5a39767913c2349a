package com.ss.android.socialbase.downloader.model;

/**
 * The state of one download. The adapters only carry it between a task and its callbacks.
 */
public final class DownloadInfo
{
}
