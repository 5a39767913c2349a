/*
 * Binder interface with one argument-free call, used where a VoidCallback crosses processes, as in
 * ProgressCallback.
 */
package com.ss.android.socialbase.downloader.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote form of VoidCallback.
 */
public interface RemoteVoidCallback extends IInterface
{
    void invoke() throws RemoteException;

    public static abstract class Stub extends Binder implements RemoteVoidCallback
    {
        /**
         * The Stub is the Binder.
         */
        public IBinder asBinder()
        {
            return this;
        }
    }
}
