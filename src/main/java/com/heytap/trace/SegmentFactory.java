package com.heytap.trace;

import kotlin.jvm.internal.Intrinsics;

import com.heytap.common.util.TimeUtil;

import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.UUID;

/**
 * Builds trace keys and decides, per request, whether a segment is traced.
 */
public final class SegmentFactory {
    public static final Companion COMPANION = new Companion((byte) 0);

    public static final class Companion {
        private static final Random RANDOM = new Random();

        private Companion() {
        }

        /**
         * The byte only selects this constructor. Its value is ignored.
         */
        public Companion(byte marker) {
            this();
        }

        public static String buildTraceKey(String url, String method, String host) {
            // Method, URL and host joined by single spaces, e.g. "GET /a api".
            return method + " " + url + " " + host;
        }

        /**
         * The sampling ratio is a percentage: 0 never samples, 100 always does.
         */
        public static TraceSegment createSegment(String key, Integer samplingRatio) {
            Intrinsics.checkParameterIsNotNull(key, "key");
            // nextInt(100) is 0 to 99, so a ratio of 30 samples about 30 in 100. A null or 0 never
            // samples, and 100 or more always does.
            if (samplingRatio == null || RANDOM.nextInt(100) >= samplingRatio.intValue()) {
                return null;
            }
            long startTime = TimeUtil.currentTime();
            // The random long keeps two segments for the same key in the same instant apart.
            String seed = key + "|" + startTime + "|" + RANDOM.nextLong();
            // A name-based UUID with its dashes removed, which leaves 32 hex characters.
            String traceId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            // The client's segment is the root of the trace, so it starts at level 0.
            return new TraceSegment(traceId, "0", startTime);
        }
    }
}
