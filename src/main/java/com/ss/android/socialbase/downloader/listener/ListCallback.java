/*
 * Binder interface for StringListHandler: one call hands over a list of strings, another asks
 * whether it was handled.
 */
package com.ss.android.socialbase.downloader.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Remote form of StringListHandler.
 */
public interface ListCallback extends IInterface
{
    void handleList(List<String> list) throws RemoteException;

    boolean isHandled() throws RemoteException;

    public static abstract class Stub extends Binder implements ListCallback
    {
        /**
         * The Stub is its own Binder.
         */
        public IBinder asBinder()
        {
            return this;
        }
    }
}
