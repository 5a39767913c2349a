/*
 * Mutable record of one traced request. The id, level and start time are fixed at creation; the
 * target IP, end time, status and error message are filled in later through setters.
 */
package com.heytap.trace;

/**
 * One traced request: created when sampling picks it, completed with the outcome of the call.
 */
public final class TraceSegment {
    private final String traceId;
    private final String level;
    private final long startTime;
    /**
     * Until set, the strings are null and endTime is 0, and SegmentReporter sends whatever they
     * hold.
     */
    private String targetIp;
    private long endTime;
    private String status;
    private String errorMessage;

    /**
     * No checks: a null id or level is kept as given.
     */
    public TraceSegment(String traceId, String level, long startTime) {
        this.traceId = traceId;
        this.level = level;
        this.startTime = startTime;
    }

    public final String getTraceId() {
        return this.traceId;
    }

    public final String getLevel() {
        return this.level;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final String getTargetIp() {
        return this.targetIp;
    }

    public final void setTargetIp(String targetIp) {
        this.targetIp = targetIp;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
