/*
 * Wraps request and response bodies so that their transfer goes through the shared speed monitor
 * and limiter from SpeedManager, when the client has speed limiting enabled. With the feature
 * disabled, the request passes straight through. Otherwise, a request with a body is rebuilt with
 * a SpeedLimitRequestBody before it proceeds, and a response with a body is rebuilt with a
 * SpeedLimitResponseBody before it is returned. Requests and responses without a body are left as
 * they are.
 */
package com.heytap.dns;

import com.heytap.nearx.okhttp3.Interceptor;
import com.heytap.nearx.okhttp3.OkHttpClient;
import com.heytap.nearx.okhttp3.Request;
import com.heytap.nearx.okhttp3.RequestBody;
import com.heytap.nearx.okhttp3.Response;
import com.heytap.nearx.okhttp3.ResponseBody;
import com.heytap.nearx.tap.SpeedLimitRequestBody;
import com.heytap.nearx.tap.SpeedLimitResponseBody;
import com.heytap.nearx.tap.SpeedLimiter;
import com.heytap.nearx.tap.SpeedManager;
import com.heytap.nearx.tap.SpeedMonitor;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class SpeedLimitInterceptor implements Interceptor {
    private final OkHttpClient okHttpClient;

    public SpeedLimitInterceptor(OkHttpClient okHttpClient) {
        Intrinsics.checkParameterIsNotNull(okHttpClient, "client");
        this.okHttpClient = okHttpClient;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        // The flag is read on every call, so switching it on the client affects the next request.
        if (!this.okHttpClient.enableSpeedLimit()) {
            Response response = chain.proceed(chain.request());
            Intrinsics.checkExpressionValueIsNotNull(response, "chain.proceed(chain.request())");
            return response;
        }
        Request request = chain.request();
        RequestBody body = request.body();
        if (body != null) {
            // The original method is reused so that only the body changes; newBuilder carries over
            // the URL, headers and tag.
            Request.Builder newBuilder = request.newBuilder();
            String method = request.method();
            Intrinsics.checkExpressionValueIsNotNull(body, "it");
            // Monitor and limiter come from the SpeedManager instance on each request, so all
            // requests share them.
            SpeedMonitor speedMonitor = SpeedManager.Companion.getInstance().getSpeedMonitor();
            SpeedLimiter speedLimiter = SpeedManager.Companion.getInstance().getSpeedLimiter();
            Request limitedRequest = newBuilder.method(method, new SpeedLimitRequestBody(body, speedMonitor, speedLimiter)).build();
            if (limitedRequest != null) {
                request = limitedRequest;
            }
        }
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body;
        if (responseBody != null) {
            Response.Builder responseBuilder = response.newBuilder();
            Intrinsics.checkExpressionValueIsNotNull(responseBody, "it");
            // The response body is wrapped rather than read here, so limiting applies while the
            // caller consumes it.
            SpeedMonitor responseSpeedMonitor = SpeedManager.Companion.getInstance().getSpeedMonitor();
            SpeedLimiter responseSpeedLimiter = SpeedManager.Companion.getInstance().getSpeedLimiter();
            Response limitedResponse = responseBuilder.body(new SpeedLimitResponseBody(responseBody, responseSpeedMonitor, responseSpeedLimiter)).build();
            if (limitedResponse != null) {
                return limitedResponse;
            }
        }
        Intrinsics.checkExpressionValueIsNotNull(response, "response");
        return response;
    }
}
