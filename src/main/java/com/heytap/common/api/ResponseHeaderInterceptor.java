package com.heytap.common.api;

import kotlin.jvm.functions.Function1;

/**
 * Reads the headers of a response to the url through the given getter (null when absent).
 */
public interface ResponseHeaderInterceptor {
    /**
     * headerGet takes a header name and returns its value, or null when it is absent.
     */
    void handleHeaders(String url, Function1<? super String, String> headerGet);
}
