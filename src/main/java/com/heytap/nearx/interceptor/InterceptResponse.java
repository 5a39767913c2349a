package com.heytap.nearx.interceptor;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A response as an interceptor sees it: its status code and named attributes of the exchange.
 */
public final class InterceptResponse {
    private final int code;
    private final Map<String, Object> attributes;

    public InterceptResponse(int code, Map<String, ?> attributes) {
        Intrinsics.checkParameterIsNotNull(attributes, "attributes");
        this.code = code;
        // The copy hides later changes to the caller's map, and no method here exposes it for
        // writing.
        this.attributes = new LinkedHashMap<>(attributes);
    }

    public final int getCode() {
        return this.code;
    }

    public final Object getAttribute(String name) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        // An unknown name and an attribute stored as null both give null.
        return this.attributes.get(name);
    }
}
