package com.heytap.trace;

import a.e.a.f;

import com.heytap.nearx.interceptor.InterceptRequest;
import com.heytap.nearx.interceptor.InterceptResponse;

/**
 * Hooks tracing into the request chain and reports finished segments.
 */
public interface TraceService {

    int getSamplingRatio();

    InterceptResponse intercept(InterceptRequest request, String method, f<? super InterceptRequest, InterceptResponse> processChain);

    void recordSegment(TraceSegment traceSegment) throws Exception;
}
