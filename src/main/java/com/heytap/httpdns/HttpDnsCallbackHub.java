package com.heytap.httpdns;

import kotlin.jvm.internal.Intrinsics;

import com.heytap.common.listener.TextEncoder;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans DNS and host-list updates out to every registered listener. Listeners are held weakly, so
 * registering does not keep a listener alive.
 */
public final class HttpDnsCallbackHub implements TextEncoder {
    public static final HttpDnsCallbackHub instance = new HttpDnsCallbackHub();
    /**
     * Copy-on-write list, so callbacks can iterate while another thread adds a listener without a
     * ConcurrentModificationException. Cleared references are skipped but never removed.
     */
    private static final List<WeakReference<TextEncoder>> listeners = new CopyOnWriteArrayList();

    private HttpDnsCallbackHub() {
    }

    public static void addListener(TextEncoder textEncoder) {
        Intrinsics.checkParameterIsNotNull(textEncoder, "listener");
        // Adding the same listener twice stores two references, and it is then notified twice.
        listeners.add(new WeakReference<>(textEncoder));
    }

    @Override
    public final void onDnsUpdated(String host, List<String> ips) {
        Intrinsics.checkParameterIsNotNull(host, "host");
        Intrinsics.checkParameterIsNotNull(ips, "ips");
        for (WeakReference<TextEncoder> weakReference : listeners) {
            // A listener that has been garbage collected yields null here and is silently skipped.
            TextEncoder textEncoder = (TextEncoder) weakReference.get();
            if (textEncoder != null) {
                textEncoder.onDnsUpdated(host, ips);
            }
        }
    }

    @Override
    public final void onHostsUpdated(List<String> hosts) {
        Intrinsics.checkParameterIsNotNull(hosts, "hosts");
        for (WeakReference<TextEncoder> weakReference : listeners) {
            TextEncoder textEncoder = (TextEncoder) weakReference.get();
            if (textEncoder != null) {
                textEncoder.onHostsUpdated(hosts);
            }
        }
    }
}
