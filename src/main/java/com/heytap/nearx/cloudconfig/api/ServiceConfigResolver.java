package com.heytap.nearx.cloudconfig.api;

import kotlin.Pair;

/**
 * A config code provider written as resolveConfig; configCode answers with it.
 */
public interface ServiceConfigResolver extends ConfigCodeProvider {
    Pair<String, Integer> resolveConfig(Class<?> service);

    @Override
    default Pair<String, Integer> configCode(Class<?> service) {
        // Answers exactly what resolveConfig does, so implementers write only resolveConfig.
        return resolveConfig(service);
    }
}
