package com.heytap.nearx.cloudconfig.api;

import android.content.Context;

import java.util.Map;

/**
 * Receives the statistics events of config updates.
 */
public interface StatisticHandler {
    /**
     * ConfigClient sends category cloud_config and event config_updated, with productId, configId
     * and version.
     */
    void recordCustomEvent(Context context, String categoryId, String eventId, Map<String, String> map);
}
