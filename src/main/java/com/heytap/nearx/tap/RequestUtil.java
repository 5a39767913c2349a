package com.heytap.nearx.tap;

import com.heytap.crypto.util.IpUtils;
import com.heytap.nearx.okhttp3.Request;

import kotlin.jvm.internal.Intrinsics;

public final class RequestUtil {
    private RequestUtil() {
    }

    /**
     * Requests to a host name get the registered header interceptors; a request to a bare IP
     * address goes to a server the app fixed itself, which the config and GSLB headers are not
     * meant for.
     */
    public static boolean shouldIntercept(Request request) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        // Only the url's host decides; scheme, port and path play no part.
        return !IpUtils.isIpAddress(request.url.host());
    }
}
