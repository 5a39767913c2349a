/*
 * Binder interface that maps two ints to a long computed on the other side, as LongRangeFunction
 * does.
 */
package com.ss.android.socialbase.downloader.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote form of LongRangeFunction.
 */
public interface LongRangeProvider extends IInterface
{
    long calculate(int first, int second) throws RemoteException;

    public static abstract class Stub extends Binder implements LongRangeProvider
    {
        /**
         * A Stub is itself the Binder it returns.
         */
        public IBinder asBinder()
        {
            return this;
        }
    }
}
