package com.heytap.nearx.cloudconfig.api;

/**
 * Receives the errors of config updates.
 */
public interface ErrorHandler {
    /**
     * ConfigClient always passes a non-null msg, with throwable as the cause.
     */
    void onError(String msg, Throwable throwable);
}
