package com.heytap.httpdns.dnsList;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import okhttp3.httpdns.IpInfo;

/**
 * The resolution of one host for one dnsType and carrier. Its ip list is not a column: the IpInfo
 * rows of the same key hold it, and HttpDnsDao fills it.
 */
public final class AddressInfo {
    private String host;
    private int dnsType;
    private String carrier;
    /**
     * Left out of Java serialisation. The list is final, so it is filled in place through
     * getIpList and never replaced.
     */
    private final transient List<IpInfo> ipList = new ArrayList<>();

    /**
     * Empty host and carrier, and dnsType 0.
     */
    public AddressInfo() {
        this("", 0, "");
    }

    public AddressInfo(String host, int dnsType, String carrier) {
        Intrinsics.checkParameterIsNotNull(host, "host");
        Intrinsics.checkParameterIsNotNull(carrier, "carrier");
        this.host = host;
        this.dnsType = dnsType;
        this.carrier = carrier;
    }

    public final String getHost() {
        return this.host;
    }

    public final int getDnsType() {
        return this.dnsType;
    }

    public final String getCarrier() {
        return this.carrier;
    }

    public final List<IpInfo> getIpList() {
        return this.ipList;
    }
}
