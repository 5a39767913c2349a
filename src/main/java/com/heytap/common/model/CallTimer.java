package com.heytap.common.model;

import com.heytap.common.util.TimeUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request tag that marks when each step of a call happened: step name to time in milliseconds, in
 * the order the steps were first reached. A step reached again (a second connect) keeps its
 * latest time.
 */
public final class CallTimer {
    /**
     * Putting an existing key keeps its first position but replaces the time, which gives the
     * ordering described above.
     */
    private final Map<String, Long> times = new LinkedHashMap<>();

    /**
     * Synchronized with getTimes, so a copy never sees a put that is half done.
     */
    private synchronized void mark(String step) {
        this.times.put(step, TimeUtil.currentTime());
    }

    public final synchronized Map<String, Long> getTimes() {
        // Returns a copy, so callers can iterate over it while the call keeps marking steps.
        return new LinkedHashMap<>(this.times);
    }

    public final void callStart() {
        mark("callStart");
    }

    public final void callEnd() {
        mark("callEnd");
    }

    public final void dnsStart() {
        mark("dnsStart");
    }

    public final void dnsEnd() {
        mark("dnsEnd");
    }

    public final void connectStart() {
        mark("connectStart");
    }

    public final void secureConnectStart() {
        mark("secureConnectStart");
    }

    public final void secureConnectEnd() {
        mark("secureConnectEnd");
    }

    public final void connectEnd() {
        mark("connectEnd");
    }

    public final void connectFailed() {
        mark("connectFailed");
    }

    public final void requestHeadersStart() {
        mark("requestHeadersStart");
    }

    public final void requestHeadersEnd() {
        mark("requestHeadersEnd");
    }

    public final void requestBodyStart() {
        mark("requestBodyStart");
    }

    public final void requestBodyEnd() {
        mark("requestBodyEnd");
    }

    public final void responseHeadersStart() {
        mark("responseHeadersStart");
    }

    public final void responseHeadersEnd() {
        mark("responseHeadersEnd");
    }

    public final void responseBodyStart() {
        mark("responseBodyStart");
    }

    public final void responseBodyEnd() {
        mark("responseBodyEnd");
    }
}
