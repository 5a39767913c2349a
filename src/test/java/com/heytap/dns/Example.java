/*
 * Runs one request end to end and prints what it records. A JDK HttpServer on a loopback port
 * answers every path with "hello", and an HttpDnsServerStub serves HTTP DNS for "localhost". The
 * test registers a DNS-change listener and a route listener, builds the client with
 * CenterInitializer.createClient, and waits for the first HTTP DNS refresh. It then sends one
 * request tagged with a RequestTag and a CallTimer and prints what those tags hold. Nothing is
 * asserted; all results go to standard output.
 */
package com.heytap.dns;

import com.heytap.common.Logger;
import com.heytap.common.api.DnsChangeListener;
import com.heytap.common.callback.RouteResultListener;
import com.heytap.common.model.CallTimer;
import com.heytap.common.model.RequestTag;
import com.heytap.httpdns.HttpDnsCallbackHub;
import com.heytap.httpdns.server.HttpDnsServerStub;
import com.heytap.nearx.okhttp.extension.HeyConfig;
import com.heytap.nearx.okhttp3.OkHttpClient;
import com.heytap.nearx.okhttp3.Request;
import com.heytap.nearx.okhttp3.Response;
import com.heytap.nearx.taphttp.core.HeyCenter;
import com.heytap.nearx.taphttp.statitics.HttpStatConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The short example (README: mvn -B test -Dtest=Example): a client built by CenterInitializer
 * calls a local server; HTTP DNS is served by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        // Port 0 lets the system choose a free port, which the request URL reads back through
        // getAddress. A backlog of 0 asks for the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The declared length 5 must equal the number of bytes written below, because a
            // fixed-length response does not accept a different body size.
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("hello".getBytes());
            exchange.close();
        });
        server.start();
        HttpDnsServerStub dnsServer = new HttpDnsServerStub();
        dnsServer.start();
        HeyConfig config = new HeyConfig(RuntimeEnvironment.getApplication());
        config.cloudProductId = "example";
        // HTTP DNS queries go to the local server, and only the one domain listed next is resolved
        // through it.
        config.httpDnsServerUrl = dnsServer.url();
        config.httpDnsDomains = Collections.singletonList("localhost");
        config.statConfig = new HttpStatConfig((context, code, category, event, map) -> System.out.println("statistics: " + map));
        // The first onDnsChanged call counts this down, so the await further on returns as soon as
        // the refresh scheduled at client start has landed.
        CountDownLatch refreshed = new CountDownLatch(1);
        DnsChangeListener onRefresh = new DnsChangeListener() {
            @Override
            public void onDnsChanged(String host, List<String> ips) {
                System.out.println("HTTP DNS: " + host + " -> " + ips);
                refreshed.countDown();
            }

            @Override
            public void onHostsChanged(List<String> hosts) {
            }
        };
        HttpDnsCallbackHub.addListener(onRefresh);
        HeyCenter center = new HeyCenter(config.context, new Logger("Example"));
        center.regComponent(RouteResultListener.class, (url, ip, dnsType, success, message, error) ->
                System.out.println("route: " + url + " " + ip + " dns type " + dnsType + (success ? " connected" : " failed: " + error)));
        OkHttpClient client = CenterInitializer.createClient(config, new OkHttpClient.Builder(), center);
        // The boolean result is ignored, so if no refresh arrives within ten seconds the request
        // below is still sent.
        refreshed.await(10, TimeUnit.SECONDS);

        RequestTag tag = new RequestTag();
        CallTimer timer = new CallTimer();
        // The RequestTag and CallTimer are attached as typed tags and read back after execute: the
        // tag gives the connected IP and response code, the timer a time per call step.
        Request request = new Request.Builder().url("http://localhost:" + server.getAddress().getPort() + "/hello")
                .tag(RequestTag.class, tag).tag(CallTimer.class, timer).build();
        Response response = client.newCall(request).execute();
        System.out.println("response: " + response.code + " " + response.body.string());
        System.out.println("connected to " + tag.getTargetIp() + ", code " + tag.getResponseCode());
        Map<String, Long> times = timer.getTimes();
        for (Map.Entry<String, Long> step : times.entrySet()) {
            // Each step is printed as an offset from "callStart"; for example, a step stamped 1042
            // with callStart at 1000 prints "+42 ms".
            System.out.println("  +" + (step.getValue() - times.get("callStart")) + " ms " + step.getKey());
        }
        // A delay of 0 makes stop return without waiting for open exchanges.
        server.stop(0);
        dnsServer.stop();
    }
}
