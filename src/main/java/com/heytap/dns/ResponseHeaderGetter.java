/*
 * Works as a one-argument function given to response header interceptors: called with a header
 * name, it returns that header's value from the captured response.
 */
package com.heytap.dns;

import com.heytap.nearx.okhttp3.Request;
import com.heytap.nearx.okhttp3.Response;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ResponseHeaderGetter extends Lambda implements Function1 {
    final Response response;
    final ServerCallInterceptor interceptor;
    final Request request;

    ResponseHeaderGetter(Response response, ServerCallInterceptor interceptor, Request request) {
        super(1);
        this.response = response;
        this.interceptor = interceptor;
        this.request = request;
    }

    @Override
    public final Object invoke(Object o) {
        // The argument must be a String, or the cast throws ClassCastException before the null
        // check runs.
        String headerName = (String) o;
        Intrinsics.checkParameterIsNotNull(headerName, "headerName");
        // Lookups always go to the response captured at construction.
        return this.response.header(headerName);
    }
}
