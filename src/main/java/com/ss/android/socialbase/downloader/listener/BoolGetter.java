/*
 * Binder interface whose single call returns a boolean from the other process.
 */
package com.ss.android.socialbase.downloader.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote form of BoolSupplier.
 */
public interface BoolGetter extends IInterface
{
    boolean get() throws RemoteException;

    public static abstract class Stub extends Binder implements BoolGetter
    {
        /**
         * Returns the Stub itself, since a Stub is a Binder.
         */
        public IBinder asBinder()
        {
            return this;
        }
    }
}
