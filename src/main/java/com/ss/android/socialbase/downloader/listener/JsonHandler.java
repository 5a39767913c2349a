/*
 * Binder interface for JsonSource plus BaseJsonProvider's int array; handleJson takes JSON in text
 * form, since a JSONObject is not passed here.
 */
package com.ss.android.socialbase.downloader.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote form of JsonSource; JSON crosses as text.
 */
public interface JsonHandler extends IInterface
{
    String getValue() throws RemoteException;

    int[] getIntArray() throws RemoteException;

    void handleJson(String json) throws RemoteException;

    public static abstract class Stub extends Binder implements JsonHandler
    {
        /**
         * Returns the Stub, which is itself a Binder.
         */
        public IBinder asBinder()
        {
            return this;
        }
    }
}
