/*
 * Binder form of ReportCallback: the same info, exception and code, sent as one remote call that
 * can throw RemoteException.
 */
package com.ss.android.socialbase.downloader.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Remote form of ReportCallback.
 */
public interface ResultCallback extends IInterface
{
    void report(DownloadInfo info, DownloadException exception, int code) throws RemoteException;

    public static abstract class Stub extends Binder implements ResultCallback
    {
        /**
         * A Stub is its own Binder; subclasses implement report.
         */
        public IBinder asBinder()
        {
            return this;
        }
    }
}
