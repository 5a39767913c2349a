package com.ss.android.socialbase.downloader.listener;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Gives a string, checks a flag and handles string values.
 */
public interface StringHandler
{
    /**
     * StringCallback mirrors these three methods one to one.
     */
    String getString();

    boolean check(boolean flag);

    void handle(int code, DownloadInfo info, String firstValue, String secondValue);
}
