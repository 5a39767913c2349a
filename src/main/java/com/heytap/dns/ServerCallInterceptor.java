/*
 * Sends a request to the server after registered header interceptors have edited it, then lets
 * response header interceptors read the result, logging each stage at debug level. Request headers
 * are rewritten only when RequestUtil.shouldIntercept accepts the request and the held HeyCenter
 * supplies a set of RequestHeaderInterceptor. Response interceptors run whenever the HeyCenter
 * supplies that set. The logger comes lazily from the HeyCenter through LoggerProvider, so every
 * log call is skipped when no logger is available. Any failure from the rest of the chain is
 * logged as an error and rethrown.
 */
package com.heytap.dns;

import com.heytap.common.Logger;
import com.heytap.common.api.RequestHeaderInterceptor;
import com.heytap.common.api.ResponseHeaderInterceptor;
import com.heytap.nearx.okhttp3.Interceptor;
import com.heytap.nearx.okhttp3.Request;
import com.heytap.nearx.okhttp3.Response;
import com.heytap.nearx.tap.RequestUtil;
import com.heytap.nearx.taphttp.core.HeyCenter;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class ServerCallInterceptor implements Interceptor {
    /**
     * Describes the lazily delegated logger property through Kotlin reflection.
     */
    static final KProperty[] delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ServerCallInterceptor.class), "logger", "getLogger()Lcom/heytap/common/Logger;"))};
    public static final Companion Companion = new Companion((byte) 0);
    private final HeyCenter heyCenter;
    /**
     * The logger is resolved on the first getLogger call and then cached, a null result included,
     * so a logger set on the HeyCenter later is not picked up.
     */
    private final Lazy logger = LazyKt.lazy(new LoggerProvider(this));

    public static final class Companion {
        private Companion() {
        }

        /**
         * The byte only selects this constructor; its value is ignored.
         */
        public Companion(byte marker) {
            this();
        }
    }

    private final Logger getLogger() {
        return (Logger) this.logger.getValue();
    }

    public final HeyCenter getHeyCenter() {
        return this.heyCenter;
    }

    public ServerCallInterceptor(HeyCenter heyCenter) {
        this.heyCenter = heyCenter;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        Request request = chain.request();
        Intrinsics.checkExpressionValueIsNotNull(request, "request");
        Request newRequest = request;
        if (RequestUtil.shouldIntercept(request)) {
            HeyCenter heyCenter = this.heyCenter;
            Set<RequestHeaderInterceptor> reqHeaderInterceptors = heyCenter != null ? heyCenter.getReqHeaderInterceptors() : null;
            if (reqHeaderInterceptors != null) {
                Request.Builder newBuilder = request.newBuilder();
                // Interceptors run in the set's iteration order and all see the original URL;
                // because header replaces, a later interceptor wins for the same header name.
                for (RequestHeaderInterceptor requestHeaderInterceptor : reqHeaderInterceptors) {
                    String httpUrl = request.url().toString();
                    Intrinsics.checkExpressionValueIsNotNull(httpUrl, "request.url().toString()");
                    for (Map.Entry<String, String> entry : requestHeaderInterceptor.getHeaders(httpUrl).entrySet()) {
                        // Example: a returned map of X-A to "1" and X-B to "" sets X-A to 1 and
                        // removes X-B. A null value would throw at length().
                        boolean isEmptyValue = entry.getValue().length() == 0;
                        if (!isEmptyValue) {
                            newBuilder.header(entry.getKey(), entry.getValue());
                        } else {
                            newBuilder.removeHeader(entry.getKey());
                        }
                    }
                }
                newRequest = newBuilder.build();
                if (newRequest == null) {
                    newRequest = request;
                }
            }
        }
        Logger urlLogger = getLogger();
        if (urlLogger != null) {
            Logger.logDebug(urlLogger, "SpecialCallServerStub", "request online : url:" + newRequest.url + ",\n ");
        }
        Logger headerLogger = getLogger();
        if (headerLogger != null) {
            StringBuilder stringBuilder = new StringBuilder("request online:host");
            stringBuilder.append(newRequest.url.host());
            stringBuilder.append(" \n headers ");
            stringBuilder.append(newRequest.headers().names());
            Logger.logDebug(headerLogger, "SpecialCallServerStub", stringBuilder.toString());
        }
        try {
            // The edited request goes down the chain, but the response interceptors and the logs
            // below use the original request's URL.
            Response response = chain.proceed(newRequest);
            HeyCenter heyCenter = this.heyCenter;
            Set<ResponseHeaderInterceptor> rspHeaderInterceptors = heyCenter != null ? heyCenter.getRspHeaderInterceptors() : null;
            if (rspHeaderInterceptors != null) {
                for (ResponseHeaderInterceptor responseHeaderInterceptor : rspHeaderInterceptors) {
                    String httpUrl = request.url().toString();
                    Intrinsics.checkExpressionValueIsNotNull(httpUrl, "request.url().toString()");
                    // Each interceptor gets a fresh getter bound to this response, so it can read
                    // any header by name.
                    responseHeaderInterceptor.handleHeaders(httpUrl, new ResponseHeaderGetter(response, this, request));
                }
            }
            Logger codeLogger = getLogger();
            if (codeLogger != null) {
                Logger.logDebug(codeLogger, "SpecialCallServerStub", "response online : code:" + response.code + " ,url:" + request.url);
            }
            Logger responseHeaderLogger = getLogger();
            if (responseHeaderLogger != null) {
                Logger.logDebug(responseHeaderLogger, "SpecialCallServerStub", "response online: host:" + request.url.host() + ",headers:" + response.headers().names());
            }
            Intrinsics.checkExpressionValueIsNotNull(response, "chain.proceed(newRequest\u2026eaders()}\")\n            }");
            return response;
        } catch (Throwable th) {
            Logger failureLogger = getLogger();
            if (failureLogger != null) {
                Logger.logError(failureLogger, "SpecialCallServerStub", "call server failed", th, null, 8);
            }
            throw th;
        }
    }
}
