// Stand-in for the HTTP client library's OkHttpClient (OkHttp-shaped, plus enableSpeedLimit): holds
// the dns, interceptors, event listener factory and connection pool, and makes calls.
package com.heytap.nearx.okhttp3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OkHttpClient {
    private final Dns dns;
    private final List<Interceptor> interceptors;
    private final EventListener.Factory eventListenerFactory;
    private final ConnectionPool connectionPool;
    private final boolean enableSpeedLimit;

    OkHttpClient(Builder builder) {
        this.dns = builder.dns;
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        this.eventListenerFactory = builder.eventListenerFactory;
        this.connectionPool = builder.connectionPool;
        this.enableSpeedLimit = builder.enableSpeedLimit;
    }

    public Dns dns() {
        return dns;
    }

    public EventListener.Factory eventListenerFactory() {
        return eventListenerFactory;
    }

    /**
     * This is package-private here but public in OkHttp.
     */
    List<Interceptor> interceptors() {
        return interceptors;
    }

    public ConnectionPool connectionPool() {
        return connectionPool;
    }

    public boolean enableSpeedLimit() {
        return enableSpeedLimit;
    }

    /** A call of the request; its event listener is made here by the factory. */
    public Call newCall(Request request) {
        return new Call(this, request);
    }

    public static final class Builder {
        private Dns dns = Dns.SYSTEM;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private EventListener.Factory eventListenerFactory = call -> EventListener.NONE;
        /** One pool per builder: every client this builder builds shares it. */
        private final ConnectionPool connectionPool = new ConnectionPool();
        private boolean enableSpeedLimit;

        public Builder() {
        }

        public Builder dns(Dns dns) {
            // A null dns is kept here, where OkHttp throws NullPointerException.
            this.dns = dns;
            return this;
        }

        /** Interceptors run in the order added, before the network. */
        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder eventListenerFactory(EventListener.Factory eventListenerFactory) {
            this.eventListenerFactory = eventListenerFactory;
            return this;
        }

        /** Off unless set. */
        public Builder enableSpeedLimit(boolean enableSpeedLimit) {
            this.enableSpeedLimit = enableSpeedLimit;
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(this);
        }
    }
}
