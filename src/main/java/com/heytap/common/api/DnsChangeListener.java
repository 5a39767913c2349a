package com.heytap.common.api;

import com.heytap.common.listener.DnsUpdateListener;

import java.util.List;

/**
 * The same updates as DnsUpdateListener under the listener's own names, so a DnsChangeListener
 * can be registered wherever a DnsUpdateListener is taken.
 */
public interface DnsChangeListener extends DnsUpdateListener {
    void onDnsChanged(String host, List<String> ips);

    void onHostsChanged(List<String> hosts);

    /**
     * Implementers write only the two Changed methods; these defaults pass each update on
     * unchanged.
     */
    @Override
    default void onDnsUpdated(String host, List<String> ips) {
        onDnsChanged(host, ips);
    }

    @Override
    default void onHostsUpdated(List<String> hosts) {
        onHostsChanged(hosts);
    }
}
