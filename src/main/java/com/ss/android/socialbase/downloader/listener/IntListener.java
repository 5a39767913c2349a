/*
 * Binder interface that passes a pair of ints to the other process; nothing comes back.
 */
package com.ss.android.socialbase.downloader.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote form of IntCallback.
 */
public interface IntListener extends IInterface
{
    void accept(int first, int second) throws RemoteException;

    public static abstract class Stub extends Binder implements IntListener
    {
        /**
         * A Stub is its own Binder.
         */
        public IBinder asBinder()
        {
            return this;
        }
    }
}
