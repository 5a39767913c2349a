/*
 * Contract for request tracing: read the sampling ratio, wrap a request chain with tracing, and
 * record finished trace segments.
 */
package com.heytap.trace;

import kotlin.jvm.functions.Function1;

import com.heytap.nearx.interceptor.InterceptRequest;
import com.heytap.nearx.interceptor.InterceptResponse;

public interface TraceService {

    int getSamplingRatio();

    InterceptResponse intercept(InterceptRequest request, String method, Function1<? super InterceptRequest, InterceptResponse> processChain);

    void recordSegment(TraceSegment traceSegment) throws Exception;
}
