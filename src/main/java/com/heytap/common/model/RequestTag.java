package com.heytap.common.model;

/**
 * Request tag that the call fills in: the IP it connected to and the response code.
 */
public final class RequestTag {
    /**
     * volatile, so a write is seen by any thread that reads later. responseCode stays 0 and
     * targetIp null until set.
     */
    private volatile String targetIp;
    private volatile int responseCode;

    public final String getTargetIp() {
        return this.targetIp;
    }

    public final void setTargetIp(String targetIp) {
        this.targetIp = targetIp;
    }

    public final int getResponseCode() {
        return this.responseCode;
    }

    public final void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
