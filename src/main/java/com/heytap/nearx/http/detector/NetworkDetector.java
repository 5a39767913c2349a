package com.heytap.nearx.http.detector;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.heytap.nearx.cloudconfig.ConfigClient;

/**
 * Network detector of one product; keeps the context, product id, config client and extra
 * argument it is created with.
 */
public final class NetworkDetector {
    private final Context context;
    private final String productId;
    private final ConfigClient configClient;
    private final Object extra;

    public NetworkDetector(Context context, String productId, ConfigClient configClient, Object extra) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        // A failure here names "cloudConfig", not configClient.
        Intrinsics.checkParameterIsNotNull(configClient, "cloudConfig");
        this.context = context;
        this.productId = productId;
        this.configClient = configClient;
        // extra is the one argument left unchecked. NetDetectorFactory passes null when its mask
        // bit 8 is set.
        this.extra = extra;
    }
}
