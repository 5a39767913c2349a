package com.heytap.nearx.okhttp.trace;

import kotlin.jvm.internal.Intrinsics;

import com.heytap.common.SpecialLogger;
import com.heytap.nearx.cloudconfig.ConfigClient;

/**
 * App-level tracer of one product; keeps its logger and the config client it is attached to.
 */
public final class AppTracer {
    private final String productId;
    private final SpecialLogger logger;
    /**
     * Null until attach, and attach replaces any earlier client.
     */
    private ConfigClient configClient;

    public AppTracer(String productId, SpecialLogger logger) {
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        this.productId = productId;
        // logger is not checked and may be null.
        this.logger = logger;
    }

    public final void attach(ConfigClient configClient) {
        // A failure here names "cloudConfig".
        Intrinsics.checkParameterIsNotNull(configClient, "cloudConfig");
        this.configClient = configClient;
    }
}
