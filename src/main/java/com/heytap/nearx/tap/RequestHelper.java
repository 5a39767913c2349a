package com.heytap.nearx.tap;

import com.heytap.crypto.util.IpUtils;
import com.heytap.nearx.okhttp3.Request;

import kotlin.jvm.internal.Intrinsics;

public final class RequestHelper {
    public static final Companion COMPANION = new Companion();

    private RequestHelper() {
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * A host name may be resolved through HTTP DNS; an IP address needs no resolving.
         */
        public final boolean useHttpDns(Request request) {
            Intrinsics.checkParameterIsNotNull(request, "request");
            // This is the same test as RequestUtil.shouldIntercept: a host that IpUtils takes for
            // an IP address gives false.
            return !IpUtils.isIpAddress(request.url.host());
        }
    }
}
