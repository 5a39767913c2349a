package com.heytap.retry;

import kotlin.jvm.internal.Intrinsics;

/**
 * Creates the retry logic of a product.
 */
public final class RetryModule {
    private RetryModule() {
    }

    /**
     * Returns a new RetryLogic on every call. Nothing is cached per product id.
     */
    public static RetryLogic create(String productId) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        return new RetryLogic(productId);
    }
}
