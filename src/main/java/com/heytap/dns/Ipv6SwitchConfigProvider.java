/*
 * Maps a cloud config service class to its config code: the IPv6 code for IpSwitcherConfig, the
 * trace code for TraceConfigEntity, and an empty string for any other class, each paired with -1.
 */
package com.heytap.dns;

import com.heytap.ipswitcher.config.IpSwitcherConfig;
import com.heytap.nearx.cloudconfig.api.ConfigCodeProvider;
import com.heytap.nearx.okhttp.extension.api.IPv6Config;
import com.heytap.nearx.okhttp.trace.TraceConfigEntity;
import com.heytap.trace.AppTraceConfig;

import java.util.Objects;

public final class Ipv6SwitchConfigProvider implements ConfigCodeProvider {
    final IPv6Config ipv6Config;
    final AppTraceConfig traceConfig;

    Ipv6SwitchConfigProvider(IPv6Config iPv6Config, AppTraceConfig appTraceConfig) {
        this.ipv6Config = iPv6Config;
        this.traceConfig = appTraceConfig;
    }

    @Override
    public final kotlin.Pair<String, Integer> configCode(Class<?> service) {
        kotlin.Pair<String, Integer> result;
        // Matching is by exact class, so a subclass of either service falls through to the empty
        // code.
        if (Objects.equals(service, IpSwitcherConfig.class)) {
            result = new kotlin.Pair<>(this.ipv6Config.getIpv6ConfigCode(), Integer.valueOf(-1));
        } else if (Objects.equals(service, TraceConfigEntity.class)) {
            result = new kotlin.Pair<>(this.traceConfig.getTraceConfigCode(), Integer.valueOf(-1));
        } else {
            result = new kotlin.Pair<>("", Integer.valueOf(-1));
        }
        return result;
    }
}
