package com.heytap.nearx.taphttp.statitics;

import android.content.Context;

import java.util.Map;

/**
 * The app's statistics channel: one custom event with its app code, category, event id and values.
 */
public interface StatisticCallback {
    /**
     * HttpStatHelper builds a new map for each call it reports.
     */
    void recordCustomEvent(Context context, int code, String categoryId, String eventId, Map<String, String> map);
}
