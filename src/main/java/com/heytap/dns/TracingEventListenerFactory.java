/*
 * Event listener factory that wraps another factory. For each call it takes the delegate's
 * listener and wraps it in a StatEventListener. When a center is set, that wrapper also gets the
 * center's dispatcher and its HttpStatHelper component; without a center both are null. wrap
 * unwraps an existing instance so statistics wrappers do not stack.
 */
package com.heytap.dns;

import kotlin.jvm.internal.Intrinsics;

import com.heytap.nearx.okhttp3.Call;
import com.heytap.nearx.okhttp3.EventListener;
import com.heytap.nearx.taphttp.core.HeyCenter;
import com.heytap.nearx.taphttp.statitics.HttpStatHelper;

public final class TracingEventListenerFactory implements EventListener.Factory {
    public static final ConstructorMarker COMPANION = new ConstructorMarker((byte) 0);
    private final EventListener.Factory delegate;
    private final HeyCenter center;

    private TracingEventListenerFactory(EventListener.Factory factory, HeyCenter heyCenter) {
        this.delegate = factory;
        this.center = heyCenter;
    }

    /**
     * The marker byte is ignored; this just forwards to the two-argument constructor.
     */
    private TracingEventListenerFactory(EventListener.Factory factory, HeyCenter heyCenter, byte marker) {
        this(factory, heyCenter);
    }

    public static final EventListener.Factory wrap(EventListener.Factory factory, HeyCenter heyCenter) {
        Intrinsics.checkParameterIsNotNull(factory, "factory");
        // Rewrapping keeps the innermost delegate and replaces only the center.
        return factory instanceof TracingEventListenerFactory
                ? new TracingEventListenerFactory(((TracingEventListenerFactory) factory).delegate, heyCenter, (byte) 0)
                : new TracingEventListenerFactory(factory, heyCenter, (byte) 0);
    }

    @Override
    public final EventListener create(Call call) {
        Intrinsics.checkParameterIsNotNull(call, "call");
        HeyCenter heyCenter = this.center;
        HttpStatHelper httpStatHelper = heyCenter != null ? heyCenter.getComponent(HttpStatHelper.class) : null;
        // The delegate is asked for a listener on every call, and its result is always wrapped.
        EventListener created = this.delegate.create(call);
        return new StatEventListener(created, heyCenter != null ? heyCenter.dispatcher() : null, httpStatHelper);
    }

    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(byte marker) {
            this();
        }
    }
}
