// Stand-in for the HTTP client library's Connection (OkHttp-shaped): an open HTTP/1.1 socket to
// one route.
package com.heytap.nearx.okhttp3;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * OkHttp's Connection is an interface that also gives protocol() and handshake(); this class has
 * neither.
 */
public final class Connection {
    private final Route route;
    private final Socket socket;
    final InputStream in;
    final OutputStream out;

    Connection(Route route, Socket socket) throws IOException {
        this.route = route;
        this.socket = socket;
        this.in = new BufferedInputStream(socket.getInputStream());
        this.out = new BufferedOutputStream(socket.getOutputStream());
    }

    public Socket socket() {
        return socket;
    }

    public Route route() {
        return route;
    }

    /**
     * An idle connection can be used again unless it is closed or the server has closed its end
     * (a read that waits 1 ms hits the end of the stream).
     */
    boolean isHealthy() {
        if (socket.isClosed() || socket.isInputShutdown() || socket.isOutputShutdown()) {
            return false;
        }
        try {
            int timeout = socket.getSoTimeout();
            try {
                socket.setSoTimeout(1);
                in.mark(1);
                if (in.read() == -1) {
                    return false;
                }
                in.reset();
                return true;
            } finally {
                socket.setSoTimeout(timeout);
            }
        } catch (SocketTimeoutException e) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing is best effort; the socket is unusable either way
        }
    }
}
