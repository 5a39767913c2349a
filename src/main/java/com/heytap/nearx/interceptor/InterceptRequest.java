package com.heytap.nearx.interceptor;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request as an interceptor sees it: its url and headers that the interceptor may change.
 */
public final class InterceptRequest {
    private final String url;
    private final Map<String, String> headers;

    public InterceptRequest(String url, Map<String, String> headers) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(headers, "headers");
        this.url = url;
        // The interceptor edits this insertion-ordered copy; the caller's map is never changed.
        this.headers = new LinkedHashMap<>(headers);
    }

    public final String getUrl() {
        return this.url;
    }

    public final Map<String, String> getHeaders() {
        // The copy itself is returned, mutable, so an interceptor's edits stay on this request.
        return this.headers;
    }
}
