package com.heytap.retry;

import kotlin.jvm.internal.Intrinsics;

import com.heytap.nearx.cloudconfig.ConfigClient;

/**
 * Retry logic of one product; keeps the config client it is attached to.
 */
public final class RetryLogic {
    private final String productId;
    /**
     * Null until attach. A later attach replaces it.
     */
    private ConfigClient configClient;

    RetryLogic(String productId) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        this.productId = productId;
    }

    public final void attach(ConfigClient configClient) {
        // The null check names the argument "cloudConfig" in its message.
        Intrinsics.checkParameterIsNotNull(configClient, "cloudConfig");
        this.configClient = configClient;
    }
}
