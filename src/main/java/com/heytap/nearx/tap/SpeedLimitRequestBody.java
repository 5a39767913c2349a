/*
 * Wraps a request body so that each chunk written first waits on the limiter, is then added to the
 * monitor, and only then reaches the real stream. Content length and bytes pass through unchanged.
 */
package com.heytap.nearx.tap;

import com.heytap.nearx.okhttp3.RequestBody;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;

/**
 * Sends the wrapped body's bytes unchanged, counting each chunk and letting the limiter pace it.
 */
public final class SpeedLimitRequestBody extends RequestBody {
    private final RequestBody body;
    private final SpeedMonitor speedMonitor;
    private final SpeedLimiter speedLimiter;

    public SpeedLimitRequestBody(RequestBody body, SpeedMonitor speedMonitor, SpeedLimiter speedLimiter) {
        Intrinsics.checkParameterIsNotNull(body, "body");
        this.body = body;
        this.speedMonitor = speedMonitor;
        this.speedLimiter = speedLimiter;
    }

    @Override
    public final long contentLength() throws IOException {
        return this.body.contentLength();
    }

    @Override
    public final void writeTo(OutputStream out) throws IOException {
        this.body.writeTo(new FilterOutputStream(out) {
            @Override
            public void write(int b) throws IOException {
                // Single-byte writes are routed into the array form so they are paced and counted
                // too. The array form writes straight to the stream, so the two overrides never
                // call each other in a loop.
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // The wait comes before the bytes go out, so it throttles the upload itself. An
                // interrupted wait throws InterruptedIOException and the chunk is not written.
                speedLimiter.acquire(len);
                speedMonitor.onBytes(len);
                out.write(b, off, len);
            }
        });
    }
}
