// Stand-in for the HTTP client library's Route (OkHttp-shaped, plus the public dnsType field): one
// resolved address of an origin that a connection is made to.
package com.heytap.nearx.okhttp3;

import java.net.InetSocketAddress;

public final class Route {
    /** How the address was resolved (com.heytap.common.model.DnsType value; 0 = local). */
    public final int dnsType;
    private final Address address;
    private final InetSocketAddress socketAddress;

    Route(Address address, InetSocketAddress socketAddress, int dnsType) {
        this.address = address;
        this.socketAddress = socketAddress;
        this.dnsType = dnsType;
    }

    public Address address() {
        return address;
    }

    public InetSocketAddress socketAddress() {
        return socketAddress;
    }
}
