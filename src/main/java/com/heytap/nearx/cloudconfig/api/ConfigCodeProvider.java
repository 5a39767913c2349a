package com.heytap.nearx.cloudconfig.api;

import kotlin.Pair;

/**
 * Names the config a service interface reads: config code (the config id) and version.
 */
public interface ConfigCodeProvider {
    /**
     * A null or blank first component means this provider names no config for the service.
     */
    Pair<String, Integer> configCode(Class<?> service);
}
