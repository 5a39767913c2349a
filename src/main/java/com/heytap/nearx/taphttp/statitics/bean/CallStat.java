package com.heytap.nearx.taphttp.statitics.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * What one call did: its host and path, each connection (IP and how it was resolved), errors, the
 * response code and the outcome. Once the response headers arrived, a later exception is a body
 * exception.
 */
public final class CallStat {
    private final String host;
    private final String path;
    private final long startTime;
    /**
     * Both lists are guarded by this object's lock. The getters return copies, so a caller's list
     * never changes under it or changes the stat.
     */
    private final List<String> connections = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    /**
     * Stays 0 unless setResponseCode is called.
     */
    private int responseCode;
    private boolean bodyException;
    private boolean success;
    /**
     * Stays 0 until setEndTime. A time cost computed before that is negative.
     */
    private long endTime;

    public CallStat(String host, String path, long startTime) {
        this.host = host;
        this.path = path;
        this.startTime = startTime;
    }

    public final String getHost() {
        return this.host;
    }

    public final String getPath() {
        return this.path;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    /**
     * One entry per connection: "ip/dnsType", with ":failed" for a failed attempt.
     */
    public final synchronized List<String> getConnections() {
        return new ArrayList<>(this.connections);
    }

    public final synchronized void addConnection(String connection) {
        this.connections.add(connection);
    }

    public final synchronized List<String> getErrors() {
        return new ArrayList<>(this.errors);
    }

    public final synchronized void addError(String error) {
        this.errors.add(error);
    }

    public final int getResponseCode() {
        return this.responseCode;
    }

    public final void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public final boolean getBodyException() {
        return this.bodyException;
    }

    public final void setBodyException(boolean bodyException) {
        this.bodyException = bodyException;
    }

    public final boolean getSuccess() {
        return this.success;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
