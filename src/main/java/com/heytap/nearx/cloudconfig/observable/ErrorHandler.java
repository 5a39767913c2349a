package com.heytap.nearx.cloudconfig.observable;

/**
 * A subscriber that also takes errors.
 */
public interface ErrorHandler {
    void onError(Throwable e);
}
