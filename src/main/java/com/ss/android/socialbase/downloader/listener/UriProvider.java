package com.ss.android.socialbase.downloader.listener;

import android.net.Uri;

/**
 * Gives the Uri for a file to save.
 */
public interface UriProvider
{
    /**
     * Local counterpart of UriResolver.getUri, which adds only RemoteException.
     */
    Uri getUri(String savePath, String fileName);
}
