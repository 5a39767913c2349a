/*
 * Holds a status code, headers and body returned by CloudHttpClient. The maps and arrays are
 * stored as given, not copied.
 */
package com.heytap.nearx.net;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * An HTTP response: status code, headers and body bytes.
 */
public final class CloudResponse {
    private final int code;
    private final Map<String, String> headers;
    private final byte[] body;

    public CloudResponse(int code, Map<String, String> headers, byte[] body) {
        Intrinsics.checkParameterIsNotNull(headers, "headers");
        // The body must be non-null, so a response with no content carries a zero-length array
        // instead of null.
        Intrinsics.checkParameterIsNotNull(body, "body");
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }
}
