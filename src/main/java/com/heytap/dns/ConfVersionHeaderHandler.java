/*
 * Reads the TAP-APP-CONF-VER response header and, when its product id equals this client's, passes
 * the version it carries to the cloud config client; the url argument is not used.
 */
package com.heytap.dns;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import com.heytap.common.api.ResponseHeaderInterceptor;
import com.heytap.crypto.util.LogSanitizer;
import com.heytap.nearx.cloudconfig.ConfigClient;
import com.heytap.nearx.taphttp.core.HeyCenter;

import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.Objects;

public final class ConfVersionHeaderHandler implements ResponseHeaderInterceptor {
    final ConfigClient cloudConfig;
    final HeyCenter center;
    final String productId;

    ConfVersionHeaderHandler(ConfigClient configClient, HeyCenter heyCenter, String productId) {
        this.cloudConfig = configClient;
        this.center = heyCenter;
        this.productId = productId;
    }

    @Override
    public final void handleHeaders(String url, Function1<? super String, String> headerGet) {
        String headerValue = headerGet.invoke("TAP-APP-CONF-VER");
        if (headerValue != null) {
            // header value is "productId:version"
            List list = StringsKt.split(headerValue, new String[]{":"}, false, 0);
            // Without a colon the split yields one part and the header is ignored; parts past the
            // second are dropped, so "p:5:x" still gives version 5.
            if (list.size() >= 2) {
                String headerProductId = ((String) CollectionsKt.first(list)).toString();
                // toIntOrNull gives null rather than throwing for a part that is not an integer,
                // such as "abc".
                int version = LogSanitizer.sanitize(StringsKt.toIntOrNull((String) list.get(1)));
                // The product id comparison is exact and case-sensitive.
                if (Objects.equals(headerProductId, this.productId)) {
                    this.cloudConfig.notifyVersion(version);
                }
            }
        }
    }
}
