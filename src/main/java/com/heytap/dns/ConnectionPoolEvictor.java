/*
 * Keeps an HTTP client's connection pool in step with DNS changes. Construction registers the
 * instance with HttpDnsCallbackHub, and each host or hosts change then evicts the pooled
 * connections for those hosts.
 */
package com.heytap.dns;

import com.heytap.common.api.DnsChangeListener;
import com.heytap.httpdns.HttpDnsCallbackHub;
import com.heytap.nearx.okhttp3.OkHttpClient;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectionPoolEvictor implements DnsChangeListener {
    private final OkHttpClient okHttpClient;

    public ConnectionPoolEvictor(OkHttpClient okHttpClient) {
        Intrinsics.checkParameterIsNotNull(okHttpClient, "client");
        this.okHttpClient = okHttpClient;
        // Registration publishes this object before the constructor returns, so the client field
        // is assigned first and a callback that arrives at once still finds it.
        HttpDnsCallbackHub.addListener(this);
    }

    @Override
    public final void onDnsChanged(String host, List<String> ips) {
        Intrinsics.checkParameterIsNotNull(host, "host");
        Intrinsics.checkParameterIsNotNull(ips, "ips");
        this.okHttpClient.connectionPool().evictByHost(host);
    }

    @Override
    public final void onHostsChanged(List<String> hosts) {
        Intrinsics.checkParameterIsNotNull(hosts, "hosts");
        // An empty list evicts nothing, and a repeated host is just evicted again.
        for (String host : hosts) {
            this.okHttpClient.connectionPool().evictByHost(host);
        }
    }
}
