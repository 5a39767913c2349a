/*
 * Wraps a response body so that each chunk read from it is added to the monitor and then paced by
 * the limiter before being handed to the caller. Content length and bytes pass through unchanged.
 */
package com.heytap.nearx.tap;

import com.heytap.nearx.okhttp3.ResponseBody;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

/**
 * Gives the wrapped body's bytes unchanged, counting each chunk read and letting the limiter pace
 * it.
 */
public final class SpeedLimitResponseBody extends ResponseBody {
    private final ResponseBody body;
    private final SpeedMonitor speedMonitor;
    private final SpeedLimiter speedLimiter;

    public SpeedLimitResponseBody(ResponseBody body, SpeedMonitor speedMonitor, SpeedLimiter speedLimiter) {
        Intrinsics.checkParameterIsNotNull(body, "body");
        this.body = body;
        this.speedMonitor = speedMonitor;
        this.speedLimiter = speedLimiter;
    }

    @Override
    public final long contentLength() {
        return this.body.contentLength();
    }

    @Override
    public final InputStream byteStream() {
        return new FilterInputStream(this.body.byteStream()) {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                // One-byte reads go through the array form so they are counted and paced as well.
                // Masking with 0xff maps a byte of -1 to 255, so a data byte is never taken for
                // end of stream.
                return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // super.read reads the wrapped stream. A result of -1 at end of stream, or 0, is
                // neither counted nor paced.
                int count = super.read(b, off, len);
                if (count > 0) {
                    // Unlike the request side, bytes are counted before the wait and only after
                    // they have been read. The pause therefore delays the caller, and through it
                    // the next read.
                    speedMonitor.onBytes(count);
                    speedLimiter.acquire(count);
                }
                return count;
            }
        };
    }
}
