package com.heytap.common.callback;

/**
 * Told the outcome of each connection attempt: url, IP, how the IP was resolved (DnsType value),
 * success, message and the error's text.
 */
public interface RouteResultListener {
    /**
     * dnsType maps back through DnsType.Companion.fromValue, where an unknown value reads as
     * local.
     */
    void onResult(String url, String ip, int dnsType, boolean success, String message, String error);
}
