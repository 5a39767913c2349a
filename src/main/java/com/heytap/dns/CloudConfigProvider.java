/*
 * Answers every service config lookup with the config code from the wrapped ConfigSource, paired
 * with -1.
 */
package com.heytap.dns;

import com.heytap.config.ConfigSource;
import com.heytap.nearx.cloudconfig.api.ServiceConfigResolver;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class CloudConfigProvider implements ServiceConfigResolver {
    final ConfigSource source;

    CloudConfigProvider(ConfigSource configSource) {
        this.source = configSource;
    }

    @Override
    public final Pair<String, Integer> resolveConfig(Class<?> service) {
        Intrinsics.checkParameterIsNotNull(service, "service");
        return new Pair(this.source.getConfigCode(), Integer.valueOf(-1));
    }
}
