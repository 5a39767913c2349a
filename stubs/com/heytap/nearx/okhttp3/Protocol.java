// Stand-in for the HTTP client library's Protocol (OkHttp-shaped): the protocol of a connection.
package com.heytap.nearx.okhttp3;

public enum Protocol {
    /**
     * Only HTTP/1.1 is here; OkHttp's enum also has HTTP/1.0, HTTP/2 and others.
     */
    HTTP_1_1("http/1.1");

    private final String protocol;

    Protocol(String protocol) {
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        return protocol;
    }
}
