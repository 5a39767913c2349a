/*
 * Integration tests that send real HTTP calls to a JDK HttpServer on 127.0.0.1. The DNS used maps
 * every host name to that address, so URLs keep names such as app.test. setUp gives each test a
 * fresh server, HeyConfig and HeyCenter, and the handler records every request's headers in
 * received. Each test checks one feature that createClient or initCloudConfig wires into the
 * client or the center: header rules and config-version feedback, event, timer and statistics
 * records, connect and route results, speed limiting with byte counts, and components registered
 * on the center.
 */
package com.heytap.dns;

import static com.heytap.common.EventType.*;
import static org.junit.Assert.*;

import com.heytap.common.EventType;
import com.heytap.common.Logger;
import com.heytap.common.api.ConnectionStatComponent;
import com.heytap.common.api.NetworkStateComponent;
import com.heytap.common.callback.RouteResultListener;
import com.heytap.common.model.CallTimer;
import com.heytap.common.model.RequestTag;
import com.heytap.nearx.cloudconfig.ConfigClient;
import com.heytap.nearx.http.detector.DetectListener;
import com.heytap.nearx.http.detector.NetworkDetector;
import com.heytap.nearx.okhttp.extension.HeyConfig;
import com.heytap.nearx.net.CloudResponse;
import com.heytap.nearx.okhttp3.*;
import com.heytap.nearx.tap.CallAttachments;
import com.heytap.nearx.tap.GslbHeader;
import com.heytap.nearx.tap.SpeedLimiter;
import com.heytap.nearx.tap.SpeedManager;
import com.heytap.nearx.taphttp.core.HeyCenter;
import com.heytap.nearx.taphttp.statitics.HttpStatConfig;
import com.heytap.nearx.taphttp.statitics.bean.CallStat;
import com.heytap.retry.RetryLogic;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calls through the client that CenterInitializer builds, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class CenterCallTest {
    /** Resolves every name to 127.0.0.1, the server's address. */
    static final Dns LOOPBACK = host -> Collections.singletonList(InetAddress.getByAddress(host, new byte[]{127, 0, 0, 1}));
    /**
     * Headers of each request in arrival order. The list is copy-on-write because the server's
     * thread adds to it while the test thread reads it.
     */
    private final List<com.sun.net.httpserver.Headers> received = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private HeyConfig config;
    private HeyCenter center;

    /** Answers /{code}?{conf-version header} with the request body, or "ok". */
    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, and request() reads that port back from
        // getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestHeaders());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String query = exchange.getRequestURI().getQuery();
            // The query becomes the conf-version response header, so "/?p:5" is answered with
            // TAP-APP-CONF-VER p:5.
            if (query != null) {
                exchange.getResponseHeaders().set("TAP-APP-CONF-VER", query);
            }
            // The path after "/" is the status code: "/502" answers 502 and "/" answers 200. The
            // body echoes the request body, or is "ok" when the request has none.
            String code = exchange.getRequestURI().getPath().substring(1);
            body = body.length > 0 ? body : "ok".getBytes();
            exchange.sendResponseHeaders(code.isEmpty() ? 200 : Integer.parseInt(code), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        config = new HeyConfig(RuntimeEnvironment.getApplication());
        // A fresh center per test keeps components and interceptors registered by one test away
        // from the next.
        center = new HeyCenter(config.context, new Logger("test"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private OkHttpClient client(boolean speedLimit) {
        // The URL keeps its host name while the connection goes to the loopback server, so logic
        // that depends on the host sees app.test.
        return CenterInitializer.createClient(config, new OkHttpClient.Builder().dns(LOOPBACK).enableSpeedLimit(speedLimit), center);
    }

    private Request.Builder request(String path) {
        return new Request.Builder().url("http://app.test:" + server.getAddress().getPort() + path);
    }

    @Test
    public void headersGoOutAndConfVersionComesBack() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // The config fetch is answered in process with an empty array, and its URL is recorded.
        config.cloudConfigServerUrl = "http://config.test";
        config.httpRequester = cloudRequest -> {
            asked.add(cloudRequest.getUrl());
            return new CloudResponse(200, Collections.emptyMap(), "[]".getBytes());
        };
        // Maps X-Drop to an empty value, after which the first request's own X-Drop never reaches
        // the server.
        center.addRequestHeaderInterceptor(url -> Collections.singletonMap("X-Drop", ""));
        OkHttpClient client = client(false);
        // the product's config client, joined to the center as the start joins it
        config.cloudProductId = "p";
        // The response carrying other:9 names a different product and leaves the version alone;
        // the response carrying p:5 sets it.
        ConfigClient configClient = CenterInitializer.initCloudConfig(center, config);
        client.newCall(request("/?other:9").header("X-Drop", "1").build()).execute();
        client.newCall(request("/?p:5").build()).execute();
        // Polls every 10 ms, for up to 10 seconds, until the product version is no longer 0.
        for (long end = System.currentTimeMillis() + 10_000; configClient.productVersion().getSecond() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertEquals(Integer.valueOf(5), configClient.productVersion().getSecond());
        // Exactly one config fetch was made, to the server URL followed by the product id and
        // "/configs".
        assertEquals(Collections.singletonList("http://config.test/p/configs"), asked);
        client.newCall(request("/").build()).execute();
        // The first request was sent while the version was still 0, so it carried p:0. The third
        // request went out after the update and carried p:5.
        assertEquals(GslbHeader.value(), received.get(0).getFirst("GSLB-OKHTTP"));
        assertNull(received.get(0).getFirst("X-Drop"));
        assertEquals("p:0", received.get(0).getFirst("TAP-APP-CONF-VER"));
        assertEquals("p:5", received.get(2).getFirst("TAP-APP-CONF-VER"));
        // a request to a bare IP address is left alone
        client.newCall(new Request.Builder().url("http://127.0.0.1:" + server.getAddress().getPort() + "/").build()).execute();
        assertNull(received.get(3).getFirst("GSLB-OKHTTP"));
    }

    @Test
    public void eventListenerRecordsToSinkTimerAndStat() throws IOException {
        List<Map<String, String>> reported = new ArrayList<>();
        // Collects the map of every statistics report, and the first map describes the single
        // call.
        config.statConfig = new HttpStatConfig((context, code, category, event, map) -> reported.add(map));
        List<EventType> events = new CopyOnWriteArrayList<>();
        // Records event types in the order they fire.
        center.dispatcher().register((type, tag, args) -> events.add(type));
        CallTimer timer = new CallTimer();
        RequestTag tag = new RequestTag();
        // CallTimer and RequestTag travel as typed request tags and are filled in during the call.
        Call call = client(false).newCall(request("/").tag(CallTimer.class, timer).tag(RequestTag.class, tag).build());
        assertEquals("ok", call.execute().body.string());
        // Fourteen events run from CALL_START to CALL_END. The timer holds twelve keys because it
        // has no entry for connection acquired or released, and it names the connect steps
        // connectStart and connectEnd.
        assertEquals(Arrays.asList(CALL_START, DNS_START, DNS_END, CONNECTION_START, CONNECTION_END, CONNECTION_ACQUIRED,
                REQUEST_HEADER_START, REQUEST_HEADER_END, RESPONSE_HEADER_START, RESPONSE_HEADER_END, RESPONSE_BODY_START,
                RESPONSE_BODY_END, CONNECTION_RELEASED, CALL_END), events);
        assertEquals(Arrays.asList("callStart", "dnsStart", "dnsEnd", "connectStart", "connectEnd", "requestHeadersStart",
                "requestHeadersEnd", "responseHeadersStart", "responseHeadersEnd", "responseBodyStart", "responseBodyEnd",
                "callEnd"), new ArrayList<>(timer.getTimes().keySet()));
        // The tag records the address actually connected to and the status code received.
        assertEquals("127.0.0.1", tag.getTargetIp());
        assertEquals(200, tag.getResponseCode());
        CallStat stat = CallAttachments.getCallStat(call);
        // One connection entry without the ":failed" suffix that a refused connect gets.
        assertEquals(Collections.singletonList("127.0.0.1/0"), stat.getConnections());
        assertTrue(stat.getSuccess());
        assertEquals("200", reported.get(0).get("code"));
        assertEquals("app.test", reported.get(0).get("host"));
    }

    @Test
    public void connectResultsAndRouteResultsAreRecorded() throws IOException {
        List<String> results = new ArrayList<>();
        List<String> routes = new ArrayList<>();
        List<Map<String, String>> reported = new ArrayList<>();
        config.statConfig = new HttpStatConfig((context, code, category, event, map) -> reported.add(map));
        // Marks the network as up and records each connect outcome and each route outcome as text.
        center.regComponent(NetworkStateComponent.class, () -> true);
        center.regComponent(ConnectionStatComponent.class, (host, port, ip, success, message) -> results.add(ip + " " + success));
        center.regComponent(RouteResultListener.class, (url, ip, dnsType, success, message, error) -> routes.add(ip + " " + success + " " + error.isEmpty()));
        OkHttpClient client = client(false);
        // Statuses 200, 500 and 502 all come back as responses, not exceptions.
        for (String code : new String[]{"/200", "/500", "/502"}) {
            assertEquals(code.substring(1), String.valueOf(client.newCall(request(code).tag(RequestTag.class, new RequestTag()).build()).execute().code));
        }
        // A socket bound and then closed leaves a local port that refuses connections.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        Call refused = client.newCall(new Request.Builder().url("http://app.test:" + closed.getLocalPort() + "/").build());
        assertThrows(ConnectException.class, refused::execute);
        // One result per call, for /200, /500, /502 and the refused call in that order. The 502
        // call counts as false even though a response came back, and the refused call has an empty
        // ip.
        assertEquals(Arrays.asList("127.0.0.1 true", "127.0.0.1 true", "127.0.0.1 false", " false"), results);
        // one route per new connection: the kept-alive one, then the refused one with its error
        assertEquals(Arrays.asList("127.0.0.1 true true", "127.0.0.1 false false"), routes);
        CallStat stat = CallAttachments.getCallStat(refused);
        // The refused call's one attempt has the ":failed" suffix, and the call is marked
        // unsuccessful.
        assertEquals(Collections.singletonList("127.0.0.1/0:failed"), stat.getConnections());
        assertFalse(stat.getSuccess());
        // Statistics count all three answered calls as successes whatever their status, and only
        // the refused call as a failure.
        assertEquals(Arrays.asList("true", "true", "true", "false"), Arrays.asList(reported.get(0).get("success"),
                reported.get(1).get("success"), reported.get(2).get("success"), reported.get(3).get("success")));
    }

    @Test
    public void speedLimitCountsBodiesAndKeepsThem() throws IOException {
        // The monitor is shared, so the byte count is checked as a difference from its value
        // before the test.
        SpeedLimiter limiter = SpeedManager.Companion.getInstance().getSpeedLimiter();
        long before = SpeedManager.Companion.getInstance().getSpeedMonitor().getByteCount();
        OkHttpClient client = client(true);
        // The limit is set after the client is built and set back to 0 in finally, even when the
        // call throws.
        limiter.setBytesPerSecond(100);
        long start = System.nanoTime();
        try {
            Response response = client.newCall(request("/").method("POST", RequestBody.create("hello")).build()).execute();
            assertEquals("hello", response.body.string());
        } finally {
            limiter.setBytesPerSecond(0);
        }
        // 5 bytes each way at 100 bytes per second
        assertTrue(System.nanoTime() - start >= 100_000_000L);
        // 10 bytes counted: the 5-byte body sent plus the 5-byte echo.
        assertEquals(10, SpeedManager.Companion.getInstance().getSpeedMonitor().getByteCount() - before);
        client(false).newCall(request("/").method("POST", RequestBody.create("hello")).build()).execute().body.string();
        // A client built without the speed limit adds nothing to the count.
        assertEquals(10, SpeedManager.Companion.getInstance().getSpeedMonitor().getByteCount() - before);
    }

    @Test
    public void configInitTaskSetsUpFeaturesOnTheCenter() {
        config.cloudProductId = "p";
        // With net detection on, the detector and the given listener become components of the
        // center.
        config.enableNetDetect = true;
        config.detectListener = new DetectListener() {
        };
        // Building the client is enough to register the components; the returned client is not
        // used.
        client(false);
        assertNotNull(center.getComponent(NetworkDetector.class));
        assertSame(config.detectListener, center.getComponent(DetectListener.class));
        assertNotNull(center.getComponent(RetryLogic.class));
        // A default HeyConfig leaves RetryLogic unregistered, so its registration comes from the
        // settings made on config above.
        HeyCenter plain = new HeyCenter(config.context, null);
        CenterInitializer.createClient(new HeyConfig(config.context), new OkHttpClient.Builder(), plain);
        assertNull(plain.getComponent(RetryLogic.class));
        // without a product id there is no config client for the detector
        config.cloudProductId = " ";
        // With net detection still on and the blank product id, createClient throws
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> client(false));
    }
}
