// Stand-in for the HTTP client library's Call (OkHttp-shaped): one request run through the
// client's interceptors and then a plain HTTP/1.1 exchange over a socket (http only; no TLS,
// HTTP/2, redirects or cache).
package com.heytap.nearx.okhttp3;

import com.heytap.dns.HeyDns;
import com.heytap.httpdns.ConnectResult;
import com.heytap.nearx.tap.CallAttachments;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a call as the client's interceptors in order and then one HTTP/1.1 exchange on a pooled or
 * new socket. Unlike the real library, nothing marks a call as run, so the same call can be
 * executed more than once. An IOException on a pooled connection also fails the call here, where
 * the real library would retry it on a fresh connection.
 */
public final class Call {
    /** Connect and read timeout, as the real library's default. */
    private static final int TIMEOUT_MILLIS = 10_000;
    private final OkHttpClient client;
    private final Request originalRequest;
    private final EventListener eventListener;

    Call(OkHttpClient client, Request request) {
        this.client = client;
        this.originalRequest = request;
        this.eventListener = client.eventListenerFactory().create(this);
    }

    /** The request the call was made with (interceptors may send a changed one). */
    public Request request() {
        return originalRequest;
    }

    /**
     * Runs the call: callStart, the interceptor chain and the exchange, then callEnd; an
     * IOException fires callFailed and is rethrown. The response body is read in full before
     * this returns.
     */
    public Response execute() throws IOException {
        eventListener.callStart(this);
        try {
            Response response = new RealChain(0, originalRequest).proceed(originalRequest);
            eventListener.callEnd(this);
            return response;
        } catch (IOException e) {
            eventListener.callFailed(this, e);
            throw e;
        }
    }

    private final class RealChain implements Interceptor.Chain {
        private final int index;
        private final Request request;

        RealChain(int index, Request request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) throws IOException {
            List<Interceptor> interceptors = client.interceptors();
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new RealChain(index + 1, request));
            }
            return exchange(request);
        }
    }

    /**
     * Sends the request on a pooled or new connection and reads the response; the connection goes
     * back to the pool when the exchange leaves it usable (keep-alive), else it is closed.
     */
    private Response exchange(Request request) throws IOException {
        HttpUrl url = request.url;
        Connection connection = client.connectionPool().get(url.host(), url.port());
        if (connection == null) {
            connection = connect(request);
        }
        eventListener.connectionAcquired(this, connection);
        boolean reusable = false;
        try {
            writeRequest(connection.out, request);
            ReadResponse read = readResponse(connection.in, request);
            reusable = read.reusable;
            return read.response;
        } finally {
            if (reusable) {
                client.connectionPool().put(connection);
            } else {
                connection.close();
            }
            eventListener.connectionReleased(this, connection);
        }
    }

    /**
     * Resolves the host through the client's Dns and connects to the first address that accepts;
     * a HeyDns is prepared before the lookup, gives the routes its dns type and is told each
     * route's result.
     */
    private Connection connect(Request request) throws IOException {
        HttpUrl url = request.url;
        Dns dns = client.dns();
        HeyDns heyDns = dns instanceof HeyDns ? (HeyDns) dns : null;
        if (heyDns != null) {
            heyDns.prepare(url.port(), request);
        }
        eventListener.dnsStart(this, url.host());
        List<InetAddress> addresses = dns.lookup(url.host());
        if (addresses.isEmpty()) {
            throw new UnknownHostException(dns + " returned no addresses for " + url.host());
        }
        eventListener.dnsEnd(this, url.host(), addresses);
        int dnsType = heyDns != null ? heyDns.getDnsType() : 0;
        CallAttachments.setDnsType(this, dnsType);
        Address address = new Address(new HttpUrl(url.host(), url.port(), "/", null));
        IOException failure = null;
        for (InetAddress inetAddress : addresses) {
            Route route = new Route(address, new InetSocketAddress(inetAddress, url.port()), dnsType);
            eventListener.connectStart(this, route.socketAddress(), Proxy.NO_PROXY);
            Socket socket = new Socket();
            Connection connection;
            try {
                socket.connect(route.socketAddress(), TIMEOUT_MILLIS);
                socket.setSoTimeout(TIMEOUT_MILLIS);
                connection = new Connection(route, socket);
            } catch (IOException e) {
                socket.close();
                eventListener.connectFailed(this, route.socketAddress(), Proxy.NO_PROXY, null, e);
                if (heyDns != null) {
                    heyDns.reportResult(route, new ConnectResult(false, String.valueOf(e), e));
                }
                failure = e;
                continue;
            }
            eventListener.connectEnd(this, route.socketAddress(), Proxy.NO_PROXY, Protocol.HTTP_1_1);
            if (heyDns != null) {
                heyDns.reportResult(route, new ConnectResult(true, "connected", null));
            }
            return connection;
        }
        throw failure;
    }

    private void writeRequest(OutputStream out, Request request) throws IOException {
        eventListener.requestHeadersStart(this);
        RequestBody body = request.body();
        long contentLength = body != null ? body.contentLength() : -1;
        byte[] buffered = null;
        // A body of unknown length is buffered in memory and sent with a Content-Length header.
        // The real library streams such a body with Transfer-Encoding: chunked instead.
        if (body != null && contentLength < 0) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            body.writeTo(buffer);
            buffered = buffer.toByteArray();
            contentLength = buffered.length;
        }
        StringBuilder head = new StringBuilder();
        head.append(request.method()).append(' ').append(request.url.target()).append(" HTTP/1.1\r\n");
        // Only Host and Content-Length are filled in here. The real library also adds default
        // User-Agent, Accept-Encoding: gzip and Connection: Keep-Alive headers.
        if (request.header("Host") == null) {
            head.append("Host: ").append(request.url.hostHeader()).append("\r\n");
        }
        Headers headers = request.headers();
        for (int i = 0; i < headers.size(); i++) {
            head.append(headers.name(i)).append(": ").append(headers.value(i)).append("\r\n");
        }
        if (body != null && request.header("Content-Length") == null) {
            head.append("Content-Length: ").append(contentLength).append("\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        eventListener.requestHeadersEnd(this, request);
        if (body != null) {
            eventListener.requestBodyStart(this);
            if (buffered != null) {
                out.write(buffered);
            } else {
                body.writeTo(out);
            }
            eventListener.requestBodyEnd(this, contentLength);
        }
        out.flush();
    }

    private static final class ReadResponse {
        final Response response;
        /** HTTP/1.1 keep-alive, and the body's end was known without the server closing. */
        final boolean reusable;

        ReadResponse(Response response, boolean reusable) {
            this.response = response;
            this.reusable = reusable;
        }
    }

    private ReadResponse readResponse(InputStream in, Request request) throws IOException {
        eventListener.responseHeadersStart(this);
        String statusLine = readLine(in);
        String[] status = statusLine.split(" ", 3);
        if (status.length < 2 || !status[0].startsWith("HTTP/")) {
            throw new ProtocolException("unexpected status line: " + statusLine);
        }
        int code = (int) parseNumber(status[1], 10);
        List<String> namesAndValues = new ArrayList<>();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                throw new ProtocolException("unexpected header: " + line);
            }
            namesAndValues.add(line.substring(0, colon).trim());
            namesAndValues.add(line.substring(colon + 1).trim());
        }
        Response headersOnly = new Response(code, new Headers(namesAndValues), null);
        eventListener.responseHeadersEnd(this, headersOnly);
        eventListener.responseBodyStart(this);
        byte[] body;
        boolean framed = true;
        String contentLength = headersOnly.header("Content-Length");
        // A 100 Continue is taken here as the final response, with an empty body. The real library
        // skips it and reads on to the next status line.
        if ("HEAD".equalsIgnoreCase(request.method()) || code / 100 == 1 || code == 204 || code == 304) {
            body = new byte[0];
        } else if ("chunked".equalsIgnoreCase(headersOnly.header("Transfer-Encoding"))) {
            body = readChunked(in);
        } else if (contentLength != null) {
            body = readFully(in, parseNumber(contentLength, 10));
        } else {
            body = in.readAllBytes();
            framed = false;
        }
        eventListener.responseBodyEnd(this, body.length);
        Response response = headersOnly.newBuilder().body(ResponseBody.create(body)).build();
        boolean reusable = framed && "HTTP/1.1".equals(status[0])
                && !"close".equalsIgnoreCase(response.header("Connection"))
                && !"close".equalsIgnoreCase(request.header("Connection"));
        return new ReadResponse(response, reusable);
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (true) {
            String sizeLine = readLine(in);
            int extension = sizeLine.indexOf(';');
            long size = parseNumber(extension >= 0 ? sizeLine.substring(0, extension) : sizeLine, 16);
            if (size == 0) {
                // trailers end with an empty line
                while (!readLine(in).isEmpty()) {
                }
                return body.toByteArray();
            }
            body.write(readFully(in, size));
            readLine(in);
        }
    }

    private static byte[] readFully(InputStream in, long length) throws IOException {
        byte[] bytes = in.readNBytes((int) length);
        if (bytes.length < length) {
            throw new EOFException("unexpected end of stream");
        }
        return bytes;
    }

    private static long parseNumber(String text, int radix) throws ProtocolException {
        try {
            return Long.parseLong(text.trim(), radix);
        } catch (NumberFormatException e) {
            throw new ProtocolException("unexpected number: " + text);
        }
    }

    /** A line up to LF, without the CR LF; the stream ending first is an EOFException. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b == -1) {
                throw new EOFException("unexpected end of stream");
            }
            line.write(b);
        }
        String text = line.toString(StandardCharsets.UTF_8);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }
}
