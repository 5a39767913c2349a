/*
 * Holds what a RequestBuilder collected; origin, secret and the sgtp flag are read from its params
 * map, which is not exposed itself.
 */
package com.heytap.net.request.impl;

import com.heytap.net.request.RequestApi.AbstractRequest;
import com.heytap.net.request.core.sign.RequestSigner;

import java.util.Map;

/** What a RequestBuilder was given; origin, secret and sgtp ride in its params. */
public final class Request extends AbstractRequest {
    private final String path;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final Map<String, String> fields;
    private final Map<String, String> queries;
    private final RequestSigner signer;

    /**
     * Package-private, so only code in this package makes one; the fields hold the builder's map
     * objects themselves, not copies.
     */
    Request(RequestBuilder builder) {
        this.path = builder.path;
        this.headers = builder.headers;
        this.params = builder.params;
        this.fields = builder.fields;
        this.queries = builder.queries;
        this.signer = builder.signer;
    }

    /**
     * Null when the params have no origin entry.
     */
    public String getOrigin() {
        return params.get("origin");
    }

    public String getSecret() {
        return params.get("secret");
    }

    /**
     * Only the exact string "1" counts; "true" or a missing entry give false.
     */
    public boolean isSgtp() {
        return "1".equals(params.get("sgtp"));
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public Map<String, String> getQueries() {
        return queries;
    }

    public RequestSigner getSigner() {
        return signer;
    }
}
