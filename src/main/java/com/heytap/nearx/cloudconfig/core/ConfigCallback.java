/*
 * Callbacks through which the owner hears of a new version and its size, an updated entry, or an
 * error.
 */
package com.heytap.nearx.cloudconfig.core;

import com.heytap.nearx.cloudconfig.bean.ConfigEntry;

/**
 * What ConfigStateTracker reports to its owner.
 */
public interface ConfigCallback {
    void onNewVersion(String configId, int version, int fileSize);

    void onConfigUpdated(ConfigEntry entry);

    void onError(Throwable throwable);
}
