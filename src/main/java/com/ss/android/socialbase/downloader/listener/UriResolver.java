/*
 * getUri takes UriProvider's save path and file name but may throw RemoteException. Stub is an
 * abstract Binder whose asBinder returns the Stub itself.
 */
package com.ss.android.socialbase.downloader.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import android.net.Uri;

/**
 * Remote form of UriProvider.
 */
public interface UriResolver extends IInterface
{
    Uri getUri(String savePath, String fileName) throws RemoteException;

    public static abstract class Stub extends Binder implements UriResolver
    {
        public IBinder asBinder()
        {
            return this;
        }
    }
}
