package com.heytap.nearx.cloudconfig.api;

/**
 * The steps of one config's update, in the order they happen.
 */
public interface ConfigStateListener {
    void onConfigVersionChecking(String configId);

    void onConfigNewVersion(int version, String configId, int fileSize);

    void onConfigLoading(String configId, int step);

    void onConfigUpdated(int version, String configId, int fileSize, String path);

    /**
     * stepType is the step that failed, as given to onConfigLoading.
     */
    void onConfigLoadFailed(int version, String configId, int stepType, Throwable throwable);
}
