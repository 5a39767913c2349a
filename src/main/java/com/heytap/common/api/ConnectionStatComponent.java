package com.heytap.common.api;

/**
 * Keeps connection outcomes per host, port and IP.
 */
public interface ConnectionStatComponent {
    /**
     * Called for successes and failures alike; success tells which, and message carries the text.
     */
    void recordConnectResult(String host, Integer port, String ip, boolean success, String message);
}
