// Stand-in for the HTTP client library's ConnectionPool (OkHttp-shaped, plus evictByHost): the
// idle keep-alive connections a client can use again, per host and port.
package com.heytap.nearx.okhttp3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ConnectionPool {
    /**
     * Unlike OkHttp, which keeps at most 5 idle connections for 5 minutes, this pool has no limit
     * or expiry.
     */
    private final List<Connection> idle = new ArrayList<>();

    public ConnectionPool() {
    }

    /** Takes an idle healthy connection to host:port out of the pool, or null; stale ones are closed. */
    Connection get(String host, int port) {
        while (true) {
            Connection found = null;
            synchronized (this) {
                for (Iterator<Connection> it = idle.iterator(); it.hasNext(); ) {
                    Connection connection = it.next();
                    HttpUrl url = connection.route().address().url();
                    if (url.host().equalsIgnoreCase(host) && url.port() == port) {
                        it.remove();
                        found = connection;
                        break;
                    }
                }
            }
            if (found == null || found.isHealthy()) {
                return found;
            }
            found.close();
        }
    }

    synchronized void put(Connection connection) {
        idle.add(connection);
    }

    /** Closes and drops every idle connection to the host (any port); connections in use are left alone. */
    public void evictByHost(String host) {
        List<Connection> evicted = new ArrayList<>();
        synchronized (this) {
            for (Iterator<Connection> it = idle.iterator(); it.hasNext(); ) {
                Connection connection = it.next();
                if (connection.route().address().url().host().equalsIgnoreCase(host)) {
                    it.remove();
                    evicted.add(connection);
                }
            }
        }
        for (Connection connection : evicted) {
            connection.close();
        }
    }
}
