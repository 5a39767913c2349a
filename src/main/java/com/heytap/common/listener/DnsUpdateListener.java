package com.heytap.common.listener;

import java.util.List;

/**
 * Told of HTTP DNS updates: new addresses for one host, or a changed host list.
 */
public interface DnsUpdateListener {
    void onDnsUpdated(String host, List<String> ips);

    void onHostsUpdated(List<String> hosts);
}
