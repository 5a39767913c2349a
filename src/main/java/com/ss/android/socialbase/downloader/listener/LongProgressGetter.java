/*
 * Binder interface that maps a long, a byte count in LongIntFunction's terms, to an int computed
 * in the other process.
 */
package com.ss.android.socialbase.downloader.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote form of LongIntFunction.
 */
public interface LongProgressGetter extends IInterface
{
    int calculate(long value) throws RemoteException;

    public static abstract class Stub extends Binder implements LongProgressGetter
    {
        /**
         * The Stub returns itself as the Binder.
         */
        public IBinder asBinder()
        {
            return this;
        }
    }
}
