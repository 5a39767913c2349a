/*
 * TaskCallback's two methods over DownloadInfo, with each able to throw RemoteException instead of
 * DownloadException. Stub is an abstract Binder whose asBinder returns the Stub itself.
 */
package com.ss.android.socialbase.downloader.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Remote form of TaskCallback.
 */
public interface TaskHandler extends IInterface
{
    void handle(DownloadInfo info) throws RemoteException;

    boolean shouldHandle(DownloadInfo info) throws RemoteException;

    public static abstract class Stub extends Binder implements TaskHandler
    {
        public IBinder asBinder()
        {
            return this;
        }
    }
}
