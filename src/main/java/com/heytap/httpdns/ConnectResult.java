package com.heytap.httpdns;

import kotlin.jvm.internal.Intrinsics;

/**
 * The result of connecting to one route, as the HTTP client reports it to HeyDns.reportResult:
 * whether the connect succeeded, a message, and the failure (null on success).
 */
public final class ConnectResult {
    private final boolean success;
    private final String message;
    private final Throwable error;

    public ConnectResult(boolean success, String message, Throwable error) {
        // message must not be null, or the constructor throws; error may be null and is kept as
        // given.
        Intrinsics.checkParameterIsNotNull(message, "message");
        this.success = success;
        this.message = message;
        this.error = error;
    }

    public final boolean isSuccess() {
        return this.success;
    }

    public final String getMessage() {
        return this.message;
    }

    public final Throwable getError() {
        return this.error;
    }
}
