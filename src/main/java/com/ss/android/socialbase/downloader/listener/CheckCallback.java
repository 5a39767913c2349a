/*
 * Binder interface carrying the three DownloadInfo checks of CheckListener, each a separate remote
 * call that can throw RemoteException.
 */
package com.ss.android.socialbase.downloader.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Remote form of CheckListener.
 */
public interface CheckCallback extends IInterface
{
    boolean check(DownloadInfo info) throws RemoteException;

    boolean verify(DownloadInfo info) throws RemoteException;

    boolean validate(DownloadInfo info) throws RemoteException;

    public static abstract class Stub extends Binder implements CheckCallback
    {
        /**
         * The Stub is itself a Binder, so it returns itself; subclasses supply the three checks.
         */
        public IBinder asBinder()
        {
            return this;
        }
    }
}
