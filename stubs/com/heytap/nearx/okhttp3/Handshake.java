// Stand-in for the HTTP client library's Handshake (OkHttp-shaped): a TLS handshake. This stand-in
// speaks plain http only, so none is ever made and EventListener.secureConnectEnd is never fired.
package com.heytap.nearx.okhttp3;

public final class Handshake {
    private Handshake() {
    }
}
