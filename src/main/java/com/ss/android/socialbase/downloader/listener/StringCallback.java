/*
 * Binder form of StringHandler: one call fetches a string, one checks a flag, and one hands over a
 * code, a DownloadInfo and two strings; each can throw RemoteException.
 */
package com.ss.android.socialbase.downloader.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Remote form of StringHandler.
 */
public interface StringCallback extends IInterface
{
    String getString() throws RemoteException;

    boolean check(boolean flag) throws RemoteException;

    void handle(int code, DownloadInfo info, String firstValue, String secondValue) throws RemoteException;

    public static abstract class Stub extends Binder implements StringCallback
    {
        /**
         * Returns the Stub itself.
         */
        public IBinder asBinder()
        {
            return this;
        }
    }
}
