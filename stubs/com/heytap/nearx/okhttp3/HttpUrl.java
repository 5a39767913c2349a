// Stand-in for the HTTP client library's HttpUrl (OkHttp-shaped): a parsed http:// URL.
package com.heytap.nearx.okhttp3;

import java.net.URI;
import java.net.URISyntaxException;

public final class HttpUrl {
    private final String host;
    private final int port;
    private final String encodedPath;
    private final String encodedQuery;

    HttpUrl(String host, int port, String encodedPath, String encodedQuery) {
        this.host = host;
        this.port = port;
        this.encodedPath = encodedPath;
        this.encodedQuery = encodedQuery;
    }

    /**
     * Parses an http URL (the only scheme this stand-in speaks); anything else is an
     * IllegalArgumentException. The port defaults to 80 and an empty path becomes "/".
     */
    static HttpUrl get(String url) {
        URI uri;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("unexpected url: " + url, e);
        }
        if (!"http".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        String path = uri.getRawPath();
        return new HttpUrl(uri.getHost(), uri.getPort() == -1 ? 80 : uri.getPort(),
                path == null || path.isEmpty() ? "/" : path, uri.getRawQuery());
    }

    public String host() {
        return host;
    }

    public int port() {
        return port;
    }

    public String encodedPath() {
        return encodedPath;
    }

    /** The Host header value: the host, plus the port when it is not 80. */
    String hostHeader() {
        return port == 80 ? host : host + ":" + port;
    }

    /** The request target of the request line: path and query. */
    String target() {
        return encodedQuery == null ? encodedPath : encodedPath + "?" + encodedQuery;
    }

    @Override
    public String toString() {
        return "http://" + hostHeader() + target();
    }
}
