/*
 * Checks that a client built by CenterInitializer resolves hosts configured for HTTP DNS through
 * the HttpDnsServerStub and other hosts through the builder's dns. It also checks that an HTTP DNS
 * refresh drops pooled connections. A latch on the callback hub waits for the refresh scheduled at
 * start. A RouteResultListener records each routed URL with its dns type, and CallTimer tags show
 * which calls opened a connection. The finally block stops both servers and clears the HttpDnsDao
 * instance, so the next test builds its own.
 */
package com.heytap.dns;

import static org.junit.Assert.*;

import com.heytap.common.Logger;
import com.heytap.common.callback.RouteResultListener;
import com.heytap.common.listener.DnsUpdateListener;
import com.heytap.common.model.CallTimer;
import com.heytap.httpdns.HttpDnsCallbackHub;
import com.heytap.httpdns.HttpDnsDao;
import com.heytap.httpdns.HttpDnsService;
import com.heytap.httpdns.server.HttpDnsServerStub;
import com.heytap.nearx.okhttp.extension.HeyConfig;
import com.heytap.nearx.okhttp3.OkHttpClient;
import com.heytap.nearx.okhttp3.Request;
import com.heytap.nearx.taphttp.core.HeyCenter;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HeyDns resolving through HeyCenter, and HTTP DNS refreshes evicting pooled connections. */
@RunWith(RobolectricTestRunner.class)
public class HeyDnsTest {
    @Test
    public void resolvesThroughHttpDnsOrFallbackAndRefreshEvictsPool() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        HttpDnsServerStub dnsServer = new HttpDnsServerStub();
        dnsServer.start();
        CountDownLatch refreshed = new CountDownLatch(1);
        DnsUpdateListener hubListener = new DnsUpdateListener() {
            @Override
            public void onDnsUpdated(String host, List<String> ips) {
                refreshed.countDown();
            }

            @Override
            public void onHostsUpdated(List<String> hosts) {
            }
        };
        HttpDnsCallbackHub.addListener(hubListener);
        try {
            // Resetting the shared DAO first makes this client build one from its own config
            // instead of reusing an instance left by another test.
            HttpDnsDao.setInstance(null);
            HeyConfig config = new HeyConfig(RuntimeEnvironment.getApplication());
            config.httpDnsServerUrl = dnsServer.url();
            config.httpDnsDomains = Collections.singletonList("localhost");
            HeyCenter center = new HeyCenter(config.context, new Logger("test"));
            List<String> routes = new CopyOnWriteArrayList<>();
            center.regComponent(RouteResultListener.class, (url, ip, dnsType, success, message, error) -> routes.add(url + " " + dnsType));
            // The builder's dns, CenterCallTest.LOOPBACK, is what answers other.test, a host HTTP
            // DNS holds nothing for.
            OkHttpClient client = CenterInitializer.createClient(config, new OkHttpClient.Builder().dns(CenterCallTest.LOOPBACK), center);
            // the refresh the start schedules
            assertTrue(refreshed.await(10, TimeUnit.SECONDS));
            int port = server.getAddress().getPort();
            // a host HTTP DNS has nothing for goes to the fallback dns: a local lookup
            client.newCall(new Request.Builder().url("http://other.test:" + port + "/").build()).execute();
            CallTimer[] timers = {new CallTimer(), new CallTimer(), new CallTimer()};
            // The refresh comes just before the third call, so the first two calls share one pool
            // and only the third sees it after eviction.
            for (int i = 0; i < 3; i++) {
                if (i == 2) {
                    center.getComponent(HttpDnsService.class).refresh();
                }
                // Reading the body to the end releases the connection back to the pool; without
                // that the second call would have nothing to reuse.
                client.newCall(new Request.Builder().url("http://localhost:" + port + "/").tag(CallTimer.class, timers[i]).build()).execute().body.string();
            }
            // Three localhost calls give only two localhost entries, because the second call
            // reuses the pooled connection and reports no new route.
            assertEquals(java.util.Arrays.asList("http://other.test:" + port + "/ 0", "http://localhost:" + port + "/ 1",
                    "http://localhost:" + port + "/ 1"), routes);
            // the second call reused the pooled connection; the refresh evicted it for the third
            assertTrue(timers[0].getTimes().containsKey("connectStart"));
            // The absence of connectStart means the second call opened no connection.
            assertFalse(timers[1].getTimes().containsKey("connectStart"));
            assertTrue(timers[2].getTimes().containsKey("connectStart"));
        } finally {
            server.stop(0);
            dnsServer.stop();
            HttpDnsDao.setInstance(null);
        }
    }
}
