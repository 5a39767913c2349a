/*
 * A stateless singleton that builds an AppTracer for a product and logger.
 */
package com.heytap.nearx.tap;

import kotlin.jvm.internal.Intrinsics;

import com.heytap.common.SpecialLogger;
import com.heytap.nearx.okhttp.trace.AppTracer;

/**
 * Creates the app tracer of a product.
 */
public final class TraceFactory {
    public static final TraceFactory INSTANCE = new TraceFactory();

    private TraceFactory() {
    }

    public final AppTracer create(String productId, SpecialLogger logger) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        // Each call returns a new tracer. Only the product id is null-checked; the logger may be
        // null.
        return new AppTracer(productId, logger);
    }
}
