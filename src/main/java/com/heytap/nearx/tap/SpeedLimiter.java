package com.heytap.nearx.tap;

import java.io.InterruptedIOException;

/**
 * Holds a rate in bytes per second (0, the start: unlimited) and makes each passing chunk take as
 * long as the rate allows.
 */
public final class SpeedLimiter {
    private volatile long bytesPerSecond;

    public final long getBytesPerSecond() {
        return this.bytesPerSecond;
    }

    public final void setBytesPerSecond(long bytesPerSecond) {
        this.bytesPerSecond = bytesPerSecond;
    }

    public final void acquire(long count) throws InterruptedIOException {
        // The rate is read once, so a concurrent change cannot alter it mid-calculation.
        long rate = this.bytesPerSecond;
        if (rate <= 0 || count <= 0) {
            return;
        }
        try {
            // 8192 bytes at 4096/s sleep 2000 ms; 3 bytes at 4096/s round down to 0 ms. Each chunk
            // waits by its own size only, so concurrent bodies each get the full rate.
            Thread.sleep(count * 1000 / rate);
        } catch (InterruptedException e) {
            // The interrupt flag is restored for callers. InterruptedIOException lets stream code
            // handle the wait as an IO failure.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("speed limit wait interrupted");
        }
    }
}
