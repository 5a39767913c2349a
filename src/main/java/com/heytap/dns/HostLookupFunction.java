/*
 * Adapts a HeyDns's wrapped Dns into a one-argument function the center can call: it resolves the
 * given host through getFallbackDns and wraps each address in an IpInfo marked with the local DNS
 * type.
 */
package com.heytap.dns;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.heytap.common.model.DnsType;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.httpdns.IpInfo;

final class HostLookupFunction extends Lambda implements Function1 {
    final HeyDns owner;
    /**
     * Stored in every IpInfo, while the lookup itself uses the host passed to invoke; the two can
     * differ.
     */
    final String hostname;

    HostLookupFunction(HeyDns owner, String hostname) {
        super(1);
        this.owner = owner;
        this.hostname = hostname;
    }

    @Override
    public final Object invoke(Object host) {
        try {
            Intrinsics.checkParameterIsNotNull((String) host, "host");
            List addresses = owner.getFallbackDns().lookup((String) host);
            Intrinsics.checkExpressionValueIsNotNull(addresses, "dns.lookup(host)");
            Iterable<InetAddress> iterable = addresses;
            // Presized to the list size, or to 10 when the result is not a Collection.
            Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (InetAddress inetAddress : iterable) {
                arrayList.add(new IpInfo(hostname, DnsType.TYPE_LOCAL.getValue(), 0, null, null, 0, 0, null, 0, 0, null, 0, inetAddress, 0, 12284, null));
            }
            return (List) arrayList;
        } catch (Throwable thrown) {
            // Any failure, including a checked UnknownHostException, reaches the caller unchanged
            // even though invoke declares no exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
