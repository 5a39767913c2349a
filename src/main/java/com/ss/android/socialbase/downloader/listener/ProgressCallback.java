/*
 * Binder interface for ProgressListener: it sends the bytes so far and the total, plus a
 * RemoteVoidCallback the other side may call back, and returns a boolean.
 */
package com.ss.android.socialbase.downloader.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote form of ProgressListener; the completion callback crosses as a RemoteVoidCallback.
 */
public interface ProgressCallback extends IInterface
{
    boolean handle(long soFarBytes, long totalBytes, RemoteVoidCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements ProgressCallback
    {
        /**
         * Returns the Stub itself, a Binder.
         */
        public IBinder asBinder()
        {
            return this;
        }
    }
}
