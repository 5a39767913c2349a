/*
 * Passes DNS update events on to every registered listener that is still reachable. Listeners are
 * held through weak references in one static copy-on-write list, so registering does not keep a
 * listener alive. The hub is itself a DnsUpdateListener and is used through its single instance.
 */
package com.heytap.httpdns;

import kotlin.jvm.internal.Intrinsics;

import com.heytap.common.listener.DnsUpdateListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HttpDnsCallbackHub implements DnsUpdateListener {
    public static final HttpDnsCallbackHub instance = new HttpDnsCallbackHub();
    /**
     * Cleared references are skipped during dispatch but never removed from the list. Iteration
     * walks a snapshot, so a listener added mid-dispatch only gets later events.
     */
    private static final List<WeakReference<DnsUpdateListener>> listeners = new CopyOnWriteArrayList();

    private HttpDnsCallbackHub() {
    }

    /**
     * Registering the same listener twice adds two entries, and it is then called twice for each
     * event.
     */
    public static void addListener(DnsUpdateListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        listeners.add(new WeakReference<>(listener));
    }

    @Override
    public final void onDnsUpdated(String host, List<String> ips) {
        Intrinsics.checkParameterIsNotNull(host, "host");
        Intrinsics.checkParameterIsNotNull(ips, "ips");
        for (WeakReference<DnsUpdateListener> weakReference : listeners) {
            DnsUpdateListener listener = weakReference.get();
            if (listener != null) {
                listener.onDnsUpdated(host, ips);
            }
        }
    }

    @Override
    public final void onHostsUpdated(List<String> hosts) {
        Intrinsics.checkParameterIsNotNull(hosts, "hosts");
        for (WeakReference<DnsUpdateListener> weakReference : listeners) {
            DnsUpdateListener listener = weakReference.get();
            if (listener != null) {
                listener.onHostsUpdated(hosts);
            }
        }
    }
}
