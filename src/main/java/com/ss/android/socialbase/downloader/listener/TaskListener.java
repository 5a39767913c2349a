/*
 * Listener interface that Binder can call, with one method for each TaskEventListener callback,
 * each able to throw RemoteException, plus getId and onIntercept. An implementation extends Stub,
 * an abstract Binder whose asBinder returns the object itself, so a local implementation serves as
 * its own IBinder.
 */
package com.ss.android.socialbase.downloader.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Remote form of TaskEventListener (with ExtendedTaskEventListener's onIntercept); getId identifies the wrapped listener.
 */
public interface TaskListener extends IInterface
{
    int getId() throws RemoteException;

    void onPrepare(DownloadInfo info) throws RemoteException;

    void onStart(DownloadInfo info) throws RemoteException;

    void onProgress(DownloadInfo info) throws RemoteException;

    void onPause(DownloadInfo info) throws RemoteException;

    void onSuccess(DownloadInfo info) throws RemoteException;

    void onCancel(DownloadInfo info) throws RemoteException;

    void onFirstStart(DownloadInfo info) throws RemoteException;

    void onFirstSuccess(DownloadInfo info) throws RemoteException;

    /**
     * As in TaskEventListener, the failure and retry callbacks pass the DownloadException along
     * with the info.
     */
    void onFailed(DownloadInfo info, DownloadException exception) throws RemoteException;

    void onRetry(DownloadInfo info, DownloadException exception) throws RemoteException;

    void onRetryDelay(DownloadInfo info, DownloadException exception) throws RemoteException;

    /**
     * onIntercept is the only callback here with no matching method in TaskEventListener.
     */
    void onIntercept(DownloadInfo info) throws RemoteException;

    public static abstract class Stub extends Binder implements TaskListener
    {
        public IBinder asBinder()
        {
            return this;
        }
    }
}
