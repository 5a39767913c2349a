package com.ss.android.socialbase.downloader.listener;

/**
 * Handles progress; may invoke the completion callback it is given.
 */
public interface ProgressListener
{
    /**
     * ProgressCallback carries this with the callback as a RemoteVoidCallback.
     */
    boolean handle(long soFarBytes, long totalBytes, VoidCallback callback);
}
