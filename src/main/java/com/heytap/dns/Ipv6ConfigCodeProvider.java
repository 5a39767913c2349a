/*
 * Answers every config-code query with the IPv6 config code paired with -1, whatever service class
 * is asked for.
 */
package com.heytap.dns;

import com.heytap.nearx.cloudconfig.api.ConfigCodeProvider;
import com.heytap.nearx.okhttp.extension.api.IPv6Config;

public final class Ipv6ConfigCodeProvider implements ConfigCodeProvider {
    final IPv6Config ipv6Config;

    Ipv6ConfigCodeProvider(IPv6Config iPv6Config) {
        this.ipv6Config = iPv6Config;
    }

    @Override
    public final kotlin.Pair<String, Integer> configCode(Class<?> service) {
        return new kotlin.Pair<>(this.ipv6Config.getIpv6ConfigCode(), Integer.valueOf(-1));
    }
}
