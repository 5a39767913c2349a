package com.heytap.nearx.tap;

import java.io.IOException;

/**
 * A failed connection, wrapping what caused it.
 */
public final class TapConnectException extends IOException {
    /**
     * As an IOException it passes through IO paths unwrapped. getMessage() is cause.toString(), or
     * null when cause is null.
     */
    public TapConnectException(Throwable cause) {
        super(cause);
    }
}
