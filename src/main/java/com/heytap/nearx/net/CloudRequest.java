/*
 * Holds one outgoing HTTP request for CloudHttpClient. The url, method and headers must be
 * non-null. The headers map and body array are kept as the same objects passed in, so later
 * changes by the caller show through.
 */
package com.heytap.nearx.net;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * An HTTP request: url, method, headers and body (null for none).
 */
public final class CloudRequest {
    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final byte[] body;

    public CloudRequest(String url, String method, Map<String, String> headers, byte[] body) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(method, "method");
        Intrinsics.checkParameterIsNotNull(headers, "headers");
        this.url = url;
        this.method = method;
        this.headers = headers;
        // Body is the only field not null-checked. Null means the request has no body.
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }
}
