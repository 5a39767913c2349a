package com.heytap.nearx.taphttp.core;

import android.content.Context;

import com.heytap.common.EventType;
import com.heytap.common.Logger;
import com.heytap.common.api.CallTag;
import com.heytap.common.api.EventSink;
import com.heytap.common.api.RequestHeaderInterceptor;
import com.heytap.common.api.ResponseHeaderInterceptor;
import com.heytap.httpdns.HttpDnsService;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.httpdns.IpInfo;

/**
 * The registry one client's parts share: components by type, the request and response header
 * interceptors, the logger, the event dispatcher and address lookup.
 */
public final class HeyCenter {
    private final Context context;
    private final Logger logger;
    /**
     * Keys are the exact Class passed to regComponent, so a lookup by a supertype or subtype finds
     * nothing. A ConcurrentHashMap takes no null keys or values, which the checks keep out.
     */
    private final Map<Class<?>, Object> components = new ConcurrentHashMap<>();
    /**
     * A set keeps one copy of an interceptor added twice. Copy-on-write iteration sees a snapshot,
     * so adding while headers are processed never throws ConcurrentModificationException.
     */
    private final Set<RequestHeaderInterceptor> reqHeaderInterceptors = new CopyOnWriteArraySet<>();
    private final Set<ResponseHeaderInterceptor> rspHeaderInterceptors = new CopyOnWriteArraySet<>();
    private final Dispatcher dispatcher = new Dispatcher();

    public HeyCenter(Context context, Logger logger) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        this.logger = logger;
    }

    public final Logger getLogger() {
        return this.logger;
    }

    /**
     * Registers the component under the type; a later one replaces it.
     */
    public final <T> void regComponent(Class<T> type, T component) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(component, "component");
        this.components.put(type, component);
    }

    /**
     * The component registered under the type, or null.
     */
    public final <T> T getComponent(Class<T> type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        // An unregistered type gives null, because cast(null) returns null.
        return type.cast(this.components.get(type));
    }

    /**
     * This is the live set, so changes made through it reach every user of this center.
     */
    public final Set<RequestHeaderInterceptor> getReqHeaderInterceptors() {
        return this.reqHeaderInterceptors;
    }

    public final Set<ResponseHeaderInterceptor> getRspHeaderInterceptors() {
        return this.rspHeaderInterceptors;
    }

    public final void addRequestHeaderInterceptor(RequestHeaderInterceptor interceptor) {
        Intrinsics.checkParameterIsNotNull(interceptor, "interceptor");
        this.reqHeaderInterceptors.add(interceptor);
    }

    public final void addResponseHeaderInterceptor(ResponseHeaderInterceptor interceptor) {
        Intrinsics.checkParameterIsNotNull(interceptor, "interceptor");
        this.rspHeaderInterceptors.add(interceptor);
    }

    /**
     * The sink that receives every call event of the client; it passes each on to the sinks
     * registered on it.
     */
    public final Dispatcher dispatcher() {
        return this.dispatcher;
    }

    /**
     * The host's addresses: the HTTP DNS service's stored ones when the call may use HTTP DNS and
     * the service has some, else what the fallback resolves.
     */
    public final List<IpInfo> lookup(String host, Integer port, boolean useHttpDns, String url, Function1<? super String, ? extends List<IpInfo>> fallback) {
        Intrinsics.checkParameterIsNotNull(host, "host");
        Intrinsics.checkParameterIsNotNull(fallback, "fallback");
        // Without HTTP DNS the service is never consulted, even when it is registered.
        if (useHttpDns) {
            HttpDnsService httpDnsService = getComponent(HttpDnsService.class);
            if (httpDnsService != null) {
                List<IpInfo> stored = httpDnsService.lookup(host);
                // An empty stored list counts as none, so the fallback still runs.
                if (!stored.isEmpty()) {
                    return stored;
                }
            }
        }
        // The fallback receives only the host.
        return fallback.invoke(host);
    }

    public static final class Dispatcher implements EventSink {
        /**
         * Unlike the interceptor sets this is a list, so a sink registered twice gets every event
         * twice.
         */
        private final List<EventSink> sinks = new CopyOnWriteArrayList<>();

        public final void register(EventSink sink) {
            Intrinsics.checkParameterIsNotNull(sink, "sink");
            this.sinks.add(sink);
        }

        @Override
        public final void record(EventType type, CallTag call, Object... args) {
            // Sinks run in registration order on the caller's thread. A sink that throws stops the
            // later ones and the exception reaches the caller.
            for (EventSink sink : this.sinks) {
                sink.record(type, call, args);
            }
        }
    }
}
