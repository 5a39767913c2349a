// Stand-in for the HTTP DNS server that com.heytap.httpdns.HttpDnsService asks: GET /d?dn={host}
// answers the addresses the system resolver gives for the host, one per line (404 when it does not
// resolve). A JDK HttpServer on 127.0.0.1, ephemeral port.
package com.heytap.httpdns.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

public final class HttpDnsServerStub {
    private HttpServer server;

    public void start() throws IOException {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/d", this::answer);
        this.server.start();
    }

    /** Base url for HttpDnsService. */
    public String url() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String host = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("dn=")) {
                host = URLDecoder.decode(pair.substring(3), "UTF-8");
            }
        }
        StringBuilder body = new StringBuilder();
        int code = 200;
        if (host == null || host.isEmpty()) {
            code = 400;
        } else {
            try {
                for (InetAddress address : InetAddress.getAllByName(host)) {
                    body.append(body.length() == 0 ? "" : "\n").append(address.getHostAddress());
                }
            } catch (UnknownHostException e) {
                code = 404;
            }
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
