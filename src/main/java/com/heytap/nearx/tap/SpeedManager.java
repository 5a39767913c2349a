/*
 * A process-wide singleton, created when the class loads, holding one SpeedMonitor and one
 * SpeedLimiter. Setting the limiter's rate here paces every body built with them, and the
 * monitor's count sums their bytes.
 */
package com.heytap.nearx.tap;

/**
 * The one SpeedMonitor and SpeedLimiter that every speed-limited body shares.
 */
public final class SpeedManager {
    public static final Companion Companion = new Companion();
    private static final SpeedManager instance = new SpeedManager();
    private final SpeedMonitor speedMonitor = new SpeedMonitor();
    private final SpeedLimiter speedLimiter = new SpeedLimiter();

    private SpeedManager() {
    }

    public final SpeedMonitor getSpeedMonitor() {
        return this.speedMonitor;
    }

    public final SpeedLimiter getSpeedLimiter() {
        return this.speedLimiter;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Always returns the same instance, so all callers share one byte count and one rate.
         */
        public final SpeedManager getInstance() {
            return instance;
        }
    }
}
