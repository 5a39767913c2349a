package com.heytap.common.api;

import java.util.Map;

/**
 * Gives headers to set on a request to the url; an empty value removes the header.
 */
public interface RequestHeaderInterceptor {
    /**
     * Called once per request with its url. An empty map leaves the headers unchanged.
     */
    Map<String, String> getHeaders(String url);
}
