/*
 * Builds the headers added to each request: the cloud config product version and the GSLB-OKHTTP
 * value.
 */
package com.heytap.dns;

import kotlin.collections.MapsKt;

import com.heytap.common.api.RequestHeaderInterceptor;
import com.heytap.crypto.util.LogSanitizer;
import com.heytap.nearx.cloudconfig.ConfigClient;
import com.heytap.nearx.tap.GslbHeader;

import java.util.Map;

public final class ConfHeaderProvider implements RequestHeaderInterceptor {
    final ConfigClient cloudConfig;

    ConfHeaderProvider(ConfigClient configClient) {
        this.cloudConfig = configClient;
    }

    @Override
    public final Map<String, String> getHeaders(String url) {
        kotlin.Pair<String, Integer> pair = this.cloudConfig.productVersion();
        // The version is formatted as first:second, so product p at version 5 gives "p:5", which
        // is the form ConfVersionHeaderHandler splits on the colon; the url argument is ignored.
        String confVersion = LogSanitizer.sanitize(pair.getFirst() + ":" + pair.getSecond().intValue());
        return MapsKt.mapOf(kotlin.TuplesKt.to("TAP-APP-CONF-VER", confVersion), kotlin.TuplesKt.to("GSLB-OKHTTP", GslbHeader.value()));
    }
}
