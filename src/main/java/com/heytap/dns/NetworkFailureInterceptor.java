/*
 * Records for each request whether the server was reached, and passes the response or exception on
 * unchanged. intercept decides the outcome from the status code or the kind of failure.
 * reportResult then hands the host, port, target IP, outcome and a message to the HeyCenter's
 * ConnectionStatComponent. The outcome is dropped unless the HeyCenter exists, its
 * NetworkStateComponent says the network is available, and a ConnectionStatComponent is
 * registered.
 */
package com.heytap.dns;

import com.heytap.common.Logger;
import com.heytap.common.api.ConnectionStatComponent;
import com.heytap.common.api.NetworkStateComponent;
import com.heytap.common.model.RequestTag;
import com.heytap.common.util.StringUtil;
import com.heytap.nearx.okhttp3.Interceptor;
import com.heytap.nearx.okhttp3.Request;
import com.heytap.nearx.okhttp3.Response;
import com.heytap.nearx.tap.TapConnectException;
import com.heytap.nearx.taphttp.core.HeyCenter;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkFailureInterceptor implements Interceptor {
    private final HeyCenter heyCenter;

    public NetworkFailureInterceptor(HeyCenter heyCenter) {
        this.heyCenter = heyCenter;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Intrinsics.checkParameterIsNotNull(chain, "chain");
        Request request = chain.request();
        // Exceptions other than the three caught below leave this method without any report.
        try {
            Response response = chain.proceed(request);
            Intrinsics.checkExpressionValueIsNotNull(request, "request");
            Intrinsics.checkExpressionValueIsNotNull(response, "this");
            int code = response.code;
            // 399 and 501-504 count as failures
            boolean success = code != 399 && code != 501 && code != 502 && code != 503 && code != 504;
            // Example: a 200 or 404 is reported as success with message "rsp code 404", while a
            // 503 is reported as a failure.
            reportResult(request, "rsp code ".concat(String.valueOf(code)), success);
            Intrinsics.checkExpressionValueIsNotNull(response, "chain.proceed(request).a\u2026Response(request, this) }");
            return response;
        } catch (ConnectException e) {
            Intrinsics.checkExpressionValueIsNotNull(request, "request");
            String message = StringUtil.nonNull(e.toString());
            reportResult(request, message, false);
            throw e;
        } catch (SocketTimeoutException e) {
            // A timeout is also logged as a warning when a logger exists, then reported and
            // rethrown like a refused connection.
            HeyCenter heyCenter = this.heyCenter;
            if (heyCenter != null) {
                Logger logger = heyCenter.getLogger();
                if (logger != null) {
                    Logger.logWarning(logger, "SpecialConnectionStub", "will mark failed when SocketTimeoutException");
                }
            }
            Intrinsics.checkExpressionValueIsNotNull(request, "request");
            String message = StringUtil.nonNull(e.toString());
            reportResult(request, message, false);
            throw e;
        } catch (TapConnectException e) {
            Throwable cause = e.getCause();
            // A TapConnectException counts as a failure only when its cause is a refused
            // connection or a timeout; any other cause is rethrown with no report.
            if (cause != null && ((cause instanceof ConnectException) || (cause instanceof SocketTimeoutException))) {
                Intrinsics.checkExpressionValueIsNotNull(request, "request");
                String message = StringUtil.nonNull(e.toString());
                reportResult(request, message, false);
            }
            throw e;
        }
    }

    /**
     * Nothing is recorded unless the network is reported available, so failures while offline are
     * not attributed to the host.
     */
    private final void reportResult(Request request, String message, boolean success) throws UnknownHostException {
        HeyCenter heyCenter = this.heyCenter;
        NetworkStateComponent networkStateComponent = heyCenter != null ? heyCenter.getComponent(NetworkStateComponent.class) : null;
        // The target IP comes from the request's RequestTag; a missing tag or IP is passed through
        // StringUtil.nonNull.
        RequestTag requestTag = request.tag(RequestTag.class);
        ConnectionStatComponent connectionStatComponent = heyCenter != null ? heyCenter.getComponent(ConnectionStatComponent.class) : null;
        if (networkStateComponent != null && networkStateComponent.isNetworkAvailable()) {
            if (connectionStatComponent != null) {
                String host = request.url.host();
                Intrinsics.checkExpressionValueIsNotNull(host, "request.url.host()");
                connectionStatComponent.recordConnectResult(host, Integer.valueOf(request.url.port()), StringUtil.nonNull(requestTag != null ? requestTag.getTargetIp() : null), success, message);
            }
        }
    }
}
