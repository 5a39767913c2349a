/*
 * Runs TraceConfigManager.intercept against a local JDK HTTP server that stands in for the segment
 * upload address and queues each posted JSON body. A sampling ratio of 100 traces the request: its
 * headers gain a traceId and a level, and a segment with status, target IP and timing is uploaded.
 * A ratio of 0 leaves the request untouched and uploads nothing. A failing chain is uploaded as an
 * error segment, and the same exception is rethrown.
 */
package com.heytap.trace;

import static org.junit.Assert.*;

import com.heytap.nearx.interceptor.InterceptRequest;
import com.heytap.nearx.interceptor.InterceptResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TraceConfigManagerTest {
    private HttpServer server;
    /**
     * Filled on the server's thread and read on the test thread, so a concurrent queue is used.
     */
    private final LinkedBlockingQueue<JSONObject> uploads = new LinkedBlockingQueue<>();

    @Before
    public void startUploadServer() throws IOException {
        // Port 0 lets the system pick a free port; manager reads it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/segments", exchange -> {
            try {
                // A body that is not JSON turns into an IOException, the only checked exception
                // the handler may throw.
                uploads.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                throw new IOException(e);
            }
            // Length -1 means no response body; closing completes the exchange, so the uploader's
            // request returns.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopUploadServer() {
        server.stop(0);
    }

    /**
     * A SettingsStore with a fixed sampling ratio and one upload address, the /segments context of
     * this server.
     */
    private TraceConfigManager manager(int ratio) {
        List<String> address = Collections.singletonList("http://127.0.0.1:" + server.getAddress().getPort() + "/segments");
        return new TraceConfigManager(new SettingsStore() {
            public int getSamplingRatio() { return ratio; }
            public List<String> getUploadAddress() { return address; }
        });
    }

    private static InterceptRequest request() {
        return new InterceptRequest("http://example.test/a", Collections.singletonMap("Host", "example.test"));
    }

    /**
     * Throws a checked exception where none is declared: T is inferred as RuntimeException at the
     * call site, and the unchecked cast lets the original IOException through unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }

    @Test
    public void sampledRequestIsTracedAndReportedUnsampledPassesThrough() throws Exception {
        InterceptResponse ok = new InterceptResponse(204, Collections.singletonMap("targetIp", "10.0.0.9"));
        InterceptRequest req = request();
        long before = System.currentTimeMillis();
        // The chain returns ok, and intercept must hand back the same instance.
        assertSame(ok, manager(100).intercept(req, "GET", r -> ok));
        // intercept adds headers to the request object itself, so they are read from req
        // afterwards.
        Map<String, String> headers = req.getHeaders();
        assertEquals("0", headers.get("level"));
        // poll does not wait, so the segment must already be uploaded when intercept returns.
        JSONObject seg = uploads.poll();
        assertNotNull(seg);
        assertEquals(headers.get("traceId"), seg.getString("traceId"));
        assertFalse(seg.getString("traceId").isEmpty());
        assertEquals("10.0.0.9", seg.getString("targetIp"));
        assertEquals("204", seg.getString("status"));
        // startTime is no earlier than the clock read before the call, and endTime no earlier than
        // startTime.
        assertTrue(seg.getLong("endTime") >= seg.getLong("startTime") && seg.getLong("startTime") >= before);

        InterceptRequest plain = request();
        assertSame(ok, manager(0).intercept(plain, "GET", r -> ok));
        // Unsampled: the headers still equal the single original Host entry.
        assertEquals(Collections.singletonMap("Host", "example.test"), plain.getHeaders());
        assertTrue(uploads.isEmpty());
    }

    @Test
    public void failingChainIsReportedAsErrorAndRethrown() throws Exception {
        IOException failure = new IOException("connection reset");
        try {
            // The throw keyword only satisfies the compiler; sneaky never returns.
            manager(100).intercept(request(), "POST", r -> { throw sneaky(failure); });
            fail();
        } catch (Exception e) {
            // The exact instance is rethrown, not a wrapper.
            assertSame(failure, e);
        }
        JSONObject seg = uploads.poll();
        assertEquals("error", seg.getString("status"));
        // errorMessage is the exception's toString, its class name followed by its message.
        assertEquals(failure.toString(), seg.getString("errorMessage"));
    }
}
