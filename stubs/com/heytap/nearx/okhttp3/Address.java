// Stand-in for the HTTP client library's Address (OkHttp-shaped): the origin a route leads to.
package com.heytap.nearx.okhttp3;

public final class Address {
    private final HttpUrl url;

    Address(HttpUrl url) {
        this.url = url;
    }

    /** The origin as a URL: scheme, host, port and path "/". */
    public HttpUrl url() {
        return url;
    }
}
