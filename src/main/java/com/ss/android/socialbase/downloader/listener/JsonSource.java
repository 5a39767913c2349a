package com.ss.android.socialbase.downloader.listener;

import org.json.JSONObject;

/**
 * Gives a value and takes JSON objects.
 */
public interface JsonSource
{
    String getValue();

    /**
     * Across processes JsonHandler passes this object as a string.
     */
    void handleJson(JSONObject json);
}
