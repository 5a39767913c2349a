package com.heytap.nearx.tap;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the body bytes that pass through the speed-limited bodies.
 */
public final class SpeedMonitor {
    private final AtomicLong byteCount = new AtomicLong();

    public final void onBytes(long count) {
        // A running total that nothing here resets.
        this.byteCount.addAndGet(count);
    }

    public final long getByteCount() {
        return this.byteCount.get();
    }
}
