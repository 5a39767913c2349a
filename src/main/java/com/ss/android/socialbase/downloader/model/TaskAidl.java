/*
 * Binder-facing view of a download task. It exposes the task's DownloadInfo, listener lookups that
 * take the thread type as an int, and one getter per callback that returns a remote interface
 * rather than the local callback type. A caller can read getListenerCount for a type and then ask
 * getListener for each index below that count. TaskStub is the abstract Binder base, and its
 * asBinder returns the stub itself.
 */
package com.ss.android.socialbase.downloader.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.listener.BoolGetter;
import com.ss.android.socialbase.downloader.listener.CheckCallback;
import com.ss.android.socialbase.downloader.listener.FilterListener;
import com.ss.android.socialbase.downloader.listener.JsonHandler;
import com.ss.android.socialbase.downloader.listener.LongProgressGetter;
import com.ss.android.socialbase.downloader.listener.LongRangeProvider;
import com.ss.android.socialbase.downloader.listener.ProgressCallback;
import com.ss.android.socialbase.downloader.listener.ResultCallback;
import com.ss.android.socialbase.downloader.listener.StringCallback;
import com.ss.android.socialbase.downloader.listener.TaskHandler;
import com.ss.android.socialbase.downloader.listener.TaskListener;
import com.ss.android.socialbase.downloader.listener.UriResolver;

/**
 * Remote form of a DownloadTaskBuilder. Thread types cross as ThreadType ordinals.
 */
public interface TaskAidl extends IInterface
{
    DownloadInfo getDownloadInfo() throws RemoteException;

    int getListenerCount(int threadType) throws RemoteException;

    /**
     * Pairs with getListenerCount for the same threadType value, and index counts from 0.
     */
    TaskListener getListener(int threadType, int index) throws RemoteException;

    TaskListener getSingleListener(int threadType) throws RemoteException;

    /**
     * Eleven callback getters follow, as many as the callbacks a DownloadTaskBuilder holds. Each
     * returns a remote interface, in the way UriResolver stands for UriProvider and TaskHandler
     * stands for TaskCallback.
     */
    LongRangeProvider getLongRangeProvider() throws RemoteException;

    FilterListener getFilterListener() throws RemoteException;

    ProgressCallback getProgressCallback() throws RemoteException;

    JsonHandler getJsonHandler() throws RemoteException;

    UriResolver getUriResolver() throws RemoteException;

    LongProgressGetter getLongProgressGetter() throws RemoteException;

    StringCallback getStringCallback() throws RemoteException;

    BoolGetter getBoolGetter() throws RemoteException;

    ResultCallback getResultCallback() throws RemoteException;

    TaskHandler getTaskHandler() throws RemoteException;

    CheckCallback getCheckCallback() throws RemoteException;

    public static abstract class TaskStub extends Binder implements TaskAidl
    {
        public IBinder asBinder()
        {
            return this;
        }
    }
}
