package com.heytap.nearx.cloudconfig.observable;

/**
 * Handle of one subscription.
 */
public interface Subscription {
    void unsubscribe();
}
