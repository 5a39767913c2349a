/*
 * Resolves hostnames for an HTTP client by wrapping another Dns. With no center set, lookup
 * delegates straight to the wrapped Dns. Otherwise it asks the center, passing the port, URL and
 * httpdns flag stored by prepare, plus a HostLookupFunction that falls back to the wrapped Dns.
 * Lookup keeps the DNS type of the first returned entry in dnsType, and reset puts the defaults
 * back. reportResult passes a route's connection outcome to a RouteResultListener component of the
 * center.
 */
package com.heytap.dns;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import com.heytap.common.Logger;
import com.heytap.common.model.DnsType;
import com.heytap.common.callback.RouteResultListener;
import com.heytap.common.util.FormatUtil;
import com.heytap.httpdns.ConnectResult;
import com.heytap.nearx.okhttp3.Dns;
import com.heytap.nearx.okhttp3.Request;
import com.heytap.nearx.okhttp3.Route;
import com.heytap.nearx.tap.RequestHelper;
import com.heytap.nearx.taphttp.core.HeyCenter;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.httpdns.IpInfo;

public final class HeyDns implements Dns {
    public static final ConstructorMarker COMPANION = new ConstructorMarker((byte) 0);
    /**
     * Holds the int default until prepare or reset sets the local type; a non-empty center lookup
     * overwrites it with its first entry's type.
     */
    private int dnsType;
    private final Dns dns;
    private final HeyCenter center;
    private int port;
    private boolean useHttpDns;
    private String url;

    /**
     * The center may be null, which switches lookup to plain delegation; port starts at 80 and url
     * starts empty.
     */
    private HeyDns(HeyCenter heyCenter, Dns dns) {
        Intrinsics.checkParameterIsNotNull(dns, "dns");
        this.center = heyCenter;
        this.dns = dns;
        this.port = 80;
        this.url = "";
    }

    public static final Dns wrap(Dns dns, HeyCenter heyCenter) {
        Intrinsics.checkParameterIsNotNull(dns, "dns");
        // Wrapping an existing HeyDns reuses its inner Dns, so wrappers never nest; the old
        // wrapper's port, url and flags are not carried over.
        return dns instanceof HeyDns ? new HeyDns(heyCenter, ((HeyDns) dns).dns) : new HeyDns(heyCenter, dns);
    }

    public final int getDnsType() {
        return this.dnsType;
    }

    /**
     * Call this before lookup so the center sees the current port and request; with a null
     * request, url and useHttpDns keep their previous values.
     */
    public final void prepare(int port, Request request) {
        this.port = port;
        this.dnsType = DnsType.TYPE_LOCAL.getValue();
        if (request != null) {
            String requestUrl = request.url.toString();
            Intrinsics.checkExpressionValueIsNotNull(requestUrl, "it.url.toString()");
            this.url = requestUrl;
            this.useHttpDns = RequestHelper.COMPANION.useHttpDns(request);
        }
    }

    public final void reportResult(Route route, ConnectResult result) {
        Intrinsics.checkParameterIsNotNull(route, "route");
        Intrinsics.checkParameterIsNotNull(result, "result");
        String routeUrl = route.address().url().toString();
        Intrinsics.checkExpressionValueIsNotNull(routeUrl, "route.address().url().toString()");
        InetSocketAddress socketAddress = route.socketAddress();
        Intrinsics.checkExpressionValueIsNotNull(socketAddress, "route.socketAddress()");
        InetAddress address = socketAddress.getAddress();
        // The IP stays empty when the socket address is unresolved or has no host address.
        String ip = "";
        if (address != null) {
            String hostAddress = address.getHostAddress();
            if (hostAddress != null) {
                ip = hostAddress;
            }
        }
        // The reported type comes from the route itself, not from this instance's dnsType.
        int routeDnsType = route.dnsType;
        HeyCenter heyCenter = this.center;
        // Nothing is reported without a center or without a registered listener.
        if (heyCenter != null) {
            RouteResultListener component = heyCenter.getComponent(RouteResultListener.class);
            if (component != null) {
                component.onResult(routeUrl, ip, routeDnsType, result.isSuccess(), result.getMessage(), FormatUtil.format(result.getError()));
            }
        }
    }

    public final void reset() {
        this.dnsType = DnsType.TYPE_LOCAL.getValue();
        this.port = 80;
        this.useHttpDns = false;
        this.url = "";
    }

    public final Dns getFallbackDns() {
        return this.dns;
    }

    /**
     * Also updates dnsType as a side effect when the center returns entries, so getDnsType
     * reflects the latest successful center lookup.
     */
    @Override
    public final List<InetAddress> lookup(String hostname) throws UnknownHostException {
        Intrinsics.checkParameterIsNotNull(hostname, "hostname");
        // Plain delegation leaves dnsType untouched.
        if (this.center == null) {
            List<InetAddress> addresses = this.dns.lookup(hostname);
            Intrinsics.checkExpressionValueIsNotNull(addresses, "dns.lookup(hostname)");
            return addresses;
        }
        List<IpInfo> ipInfoList = this.center.lookup(hostname, Integer.valueOf(this.port), this.useHttpDns, this.url, new HostLookupFunction(this, hostname));
        // An empty or null center result yields an empty list instead of an UnknownHostException,
        // and dnsType keeps the value prepare set.
        if (ipInfoList == null || ipInfoList.isEmpty()) {
            Logger.debug(this.center.getLogger(), "DnsStub", "hey dns lookup is empty", null, null, 12);
            return new ArrayList<>();
        }
        // Only the first entry's type is kept, even if later entries carry other types.
        IpInfo first = CollectionsKt.firstOrNull(ipInfoList);
        this.dnsType = first != null ? first.getDnsType() : DnsType.TYPE_LOCAL.getValue();
        Collection<InetAddress> addresses = new ArrayList<>();
        for (IpInfo ipInfo : ipInfoList) {
            InetAddress inetAddress = ipInfo.getInetAddress();
            // Entries without an address are skipped, so the result can be shorter than ipInfoList
            // or even empty.
            if (inetAddress != null) {
                addresses.add(inetAddress);
            }
        }
        return CollectionsKt.toList(addresses);
    }

    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(byte marker) {
            this();
        }
    }
}
