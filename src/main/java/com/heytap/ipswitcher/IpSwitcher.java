package com.heytap.ipswitcher;

import kotlin.jvm.internal.Intrinsics;

import com.heytap.nearx.cloudconfig.ConfigClient;
import com.heytap.nearx.taphttp.core.HeyCenter;

/**
 * Switches between IPv4 and IPv6 addresses; keeps the config client, center and product id it is
 * initialised with.
 */
public final class IpSwitcher {
    private ConfigClient configClient;
    private HeyCenter heyCenter;
    private String productId;

    public final void init(ConfigClient configClient, HeyCenter heyCenter, String productId) {
        // A null configClient is reported under the name cloudConfig.
        Intrinsics.checkParameterIsNotNull(configClient, "cloudConfig");
        Intrinsics.checkParameterIsNotNull(heyCenter, "heyCenter");
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        // init can be called again, and each call replaces all three values.
        this.configClient = configClient;
        this.heyCenter = heyCenter;
        this.productId = productId;
    }
}
