package com.ss.android.socialbase.downloader.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote form of FilterCallback; the handler crosses as a ListCallback.
 */
public interface FilterListener extends IInterface
{
    /**
     * The handler is itself a Binder interface, so the far side can call back into it during the
     * filter.
     */
    boolean filter(ListCallback listCallback) throws RemoteException;

    public static abstract class Stub extends Binder implements FilterListener
    {
        /**
         * A local stub is its own binder.
         */
        public IBinder asBinder()
        {
            return this;
        }
    }
}
