package com.heytap.nearx.tap;

import android.content.Context;

import com.heytap.nearx.cloudconfig.ConfigClient;
import com.heytap.nearx.http.detector.NetworkDetector;

/**
 * Creates the network detector of a product.
 */
public final class NetDetectorFactory {
    public static final NetDetectorFactory INSTANCE = new NetDetectorFactory();

    private NetDetectorFactory() {
    }

    /**
     * Default-argument form: mask bit 8 leaves the fourth argument at its default, null.
     */
    public static NetworkDetector create(NetDetectorFactory factory, Context context, String productId, ConfigClient configClient, Object extra, int mask, Object marker) {
        // Mask bit 8 (1 << 3) belongs to the fourth parameter. Mask 8 gives null even when an
        // extra is passed; mask 0 keeps it.
        if ((mask & 8) != 0) {
            extra = null;
        }
        return new NetworkDetector(context, productId, configClient, extra);
    }
}
