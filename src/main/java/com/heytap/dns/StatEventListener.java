/*
 * Wraps an optional delegate EventListener and, for each okhttp call lifecycle event, forwards the
 * event to the delegate, records it in an optional EventSink, and advances the CallTimer attached
 * to the call. Call start creates a CallStat through HttpStatHelper and attaches it to the call;
 * later connection, response and failure events look that stat up through CallAttachments to
 * report connect failures, acquired connections, response codes and the end of the call. The
 * remote IP and response code are also recorded per request in RequestRecorder. Every dependency
 * is null-checked, so any of the three constructor arguments may be null.
 */
package com.heytap.dns;

import com.heytap.common.EventType;
import com.heytap.common.api.CallTag;
import com.heytap.common.api.EventSink;
import com.heytap.common.model.CallTimer;
import com.heytap.common.model.DnsType;
import com.heytap.crypto.util.LogSanitizer;
import com.heytap.nearx.okhttp3.Call;
import com.heytap.nearx.okhttp3.Connection;
import com.heytap.nearx.okhttp3.EventListener;
import com.heytap.nearx.okhttp3.Handshake;
import com.heytap.nearx.okhttp3.HttpUrl;
import com.heytap.nearx.okhttp3.Protocol;
import com.heytap.nearx.okhttp3.Request;
import com.heytap.nearx.okhttp3.Response;
import com.heytap.nearx.okhttp3.Route;
import com.heytap.nearx.tap.CallAttachments;
import com.heytap.nearx.tap.RequestRecorder;
import com.heytap.nearx.taphttp.statitics.HttpStatHelper;
import com.heytap.nearx.taphttp.statitics.bean.CallStat;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.List;

public final class StatEventListener extends EventListener {
    /**
     * Optional delegate; each callback calls super first, then this delegate, then the sink, then
     * the timer, so the delegate sees each event before it is recorded.
     */
    private final EventListener listener;
    /**
     * Optional; each event is recorded with its EventType, a CallTag view of the call and the
     * callback's own arguments.
     */
    private final EventSink eventSink;
    /**
     * Optional; when null, this listener attaches no CallStat at call start and skips every helper
     * report.
     */
    private final HttpStatHelper statHelper;

    public StatEventListener(EventListener listener, EventSink eventSink, HttpStatHelper statHelper) {
        this.listener = listener;
        this.eventSink = eventSink;
        this.statHelper = statHelper;
    }

    /**
     * Builds a new CallTagLookup for each recorded event; its tag lookups go through
     * call.request() when they run, not when the event is recorded.
     */
    private static CallTag wrapCall(Call call) {
        return new CallTagLookup(call);
    }

    /**
     * Ends the timer but leaves the CallStat alone; the stat is closed in responseHeadersEnd for
     * non-3xx codes or in callFailed.
     */
    @Override
    public final void callEnd(final Call call) {
        super.callEnd(call);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.callEnd(call);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.record(EventType.CALL_END, wrapCall(call));
        }
        CallTimer timer = CallAttachments.getTimer(call);
        if (timer != null) {
            timer.callEnd();
        }
    }

    /**
     * Failure path for the whole call: stops the timer with the same callEnd used for a normal end
     * and closes the stat with false.
     */
    @Override
    public final void callFailed(Call call, IOException iOException) {
        super.callFailed(call, iOException);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.callFailed(call, iOException);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.record(EventType.CALL_FAILED, wrapCall(call), iOException);
        }
        CallTimer timer = CallAttachments.getTimer(call);
        if (timer != null) {
            timer.callEnd();
        }
        CallStat stat = CallAttachments.getCallStat(call);
        if (stat != null) {
            HttpStatHelper httpStatHelper = statHelper;
            if (httpStatHelper != null) {
                // The exception is attached to the stat before callEnd(stat, false) closes it.
                httpStatHelper.callException(stat, iOException);
            }
            if (httpStatHelper != null) {
                httpStatHelper.callEnd(stat, false);
            }
        }
    }

    /**
     * Starts the timer and opens the per-call stat; every later stat branch depends on what is
     * attached here.
     */
    @Override
    public final void callStart(Call call) {
        super.callStart(call);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.callStart(call);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.record(EventType.CALL_START, wrapCall(call));
        }
        CallTimer timer = CallAttachments.getTimer(call);
        if (timer != null) {
            timer.callStart();
        }
        HttpUrl url = call.request().url;
        HttpStatHelper httpStatHelper = statHelper;
        if (httpStatHelper != null) {
            String host = url.host();
            // The stat is keyed by host and encoded path: a request to host h for path /a%20b
            // gives callStart(h, "/a%20b"), with the query left out.
            CallStat stat = httpStatHelper.callStart(host, url.encodedPath());
            // A null stat attaches nothing, so the stat branches in later callbacks find no stat
            // from this listener and do nothing for this call.
            if (stat != null) {
                CallAttachments.setCallStat(call, stat);
            }
        }
    }

    /**
     * Marks the connect end on the timer; the stat is not touched when a connect succeeds.
     */
    @Override
    public final void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            CallTag tag = wrapCall(call);
            // A null protocol becomes a placeholder Object so the protocol slot is never null; the
            // address, proxy, protocol and request URL string go to the sink as one four-element
            // Object array.
            Object protocol2 = protocol == null ? new Object() : protocol;
            String url = call.request().url.toString();
            eventSink.record(EventType.CONNECTION_END, tag, new Object[]{inetSocketAddress, proxy, protocol2, url});
        }
        CallTimer timer = CallAttachments.getTimer(call);
        if (timer != null) {
            timer.connectEnd();
        }
    }

    /**
     * Records one failed connect attempt: the timer gets connectFailed rather than callEnd, and
     * the stat gets a connFailed report but is not closed.
     */
    @Override
    public final void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException iOException) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, iOException);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.connectFailed(call, inetSocketAddress, proxy, protocol, iOException);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.record(EventType.CONNECTION_FAILED, wrapCall(call), inetSocketAddress, proxy, iOException);
        }
        CallTimer timer = CallAttachments.getTimer(call);
        if (timer != null) {
            timer.connectFailed();
        }
        CallStat stat = CallAttachments.getCallStat(call);
        if (stat != null) {
            // The DNS type stored on the call is sanitized and mapped through DnsType.fromValue,
            // so the report carries the call's DnsType.
            DnsType dnsType = DnsType.Companion.fromValue(LogSanitizer.sanitize(CallAttachments.getDnsType(call)));
            HttpStatHelper httpStatHelper = statHelper;
            if (httpStatHelper != null) {
                // getAddress returns null for an unresolved InetSocketAddress; the sanitized null
                // is then reported in place of an IP.
                InetAddress address = inetSocketAddress.getAddress();
                httpStatHelper.connFailed(stat, LogSanitizer.sanitize(address != null ? address.getHostAddress() : null), dnsType, iOException);
            }
        }
    }

    @Override
    public final void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.connectStart(call, inetSocketAddress, proxy);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.record(EventType.CONNECTION_START, wrapCall(call), inetSocketAddress, proxy);
        }
        CallTimer timer = CallAttachments.getTimer(call);
        if (timer != null) {
            timer.connectStart();
        }
    }

    /**
     * Reports the acquired connection to the sink and to the stat, and records the remote IP for
     * the request.
     */
    @Override
    public final void connectionAcquired(final Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.connectionAcquired(call, connection);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            CallTag tag = wrapCall(call);
            Socket socket = connection.socket();
            eventSink.record(EventType.CONNECTION_ACQUIRED, tag, socket);
        }
        CallStat stat = CallAttachments.getCallStat(call);
        if (stat != null) {
            Route route = connection.route();
            // The route carries a DNS type value; with no route, the value of TYPE_LOCAL is used.
            int routeDnsType = route != null ? route.dnsType : DnsType.TYPE_LOCAL.getValue();
            HttpStatHelper httpStatHelper = statHelper;
            if (httpStatHelper != null) {
                Socket socket = connection.socket();
                InetAddress inetAddress = socket != null ? socket.getInetAddress() : null;
                String ip = LogSanitizer.sanitize(inetAddress != null ? inetAddress.getHostAddress() : null);
                httpStatHelper.connAcquire(stat, ip, DnsType.Companion.fromValue(routeDnsType));
            }
        }
        // This step runs whether or not a stat or helper exists, so the recorder gets a remote IP
        // for every acquired connection; getInetAddress is null for an unconnected socket, and the
        // address is sanitized first.
        Socket socket = connection.socket();
        InetAddress inetAddress = socket.getInetAddress();
        String remoteIp = LogSanitizer.sanitize(inetAddress != null ? inetAddress.getHostAddress() : null);
        RequestRecorder recorder = RequestRecorder.INSTANCE;
        Request request = call.request();
        recorder.recordRemoteIp(request, remoteIp);
    }

    /**
     * Only forwarded and recorded; releasing a connection has no timer step and no stat report.
     */
    @Override
    public final void connectionReleased(final Call call, Connection connection) {
        super.connectionReleased(call, connection);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.connectionReleased(call, connection);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.record(EventType.CONNECTION_RELEASED, wrapCall(call), connection);
        }
    }

    /**
     * Records the resolved domain and its address list as given, then marks DNS end on the timer.
     */
    @Override
    public final void dnsEnd(final Call call, String domain, List<? extends InetAddress> list) {
        super.dnsEnd(call, domain, list);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.dnsEnd(call, domain, list);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.record(EventType.DNS_END, wrapCall(call), domain, list);
        }
        CallTimer timer = CallAttachments.getTimer(call);
        if (timer != null) {
            timer.dnsEnd();
        }
    }

    /**
     * Marks DNS start on the timer after forwarding the event and recording the domain.
     */
    @Override
    public final void dnsStart(final Call call, String domain) {
        super.dnsStart(call, domain);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.dnsStart(call, domain);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.record(EventType.DNS_START, wrapCall(call), domain);
        }
        CallTimer timer = CallAttachments.getTimer(call);
        if (timer != null) {
            timer.dnsStart();
        }
    }

    /**
     * The byte count of the sent request body is passed to the sink unchanged.
     */
    @Override
    public final void requestBodyEnd(final Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.requestBodyEnd(call, byteCount);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.record(EventType.REQUEST_BODY_END, wrapCall(call), byteCount);
        }
        CallTimer timer = CallAttachments.getTimer(call);
        if (timer != null) {
            timer.requestBodyEnd();
        }
    }

    /**
     * Pairs with requestBodyEnd; only the timer and the sink are involved.
     */
    @Override
    public final void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.requestBodyStart(call);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.record(EventType.REQUEST_BODY_START, wrapCall(call));
        }
        CallTimer timer = CallAttachments.getTimer(call);
        if (timer != null) {
            timer.requestBodyStart();
        }
    }

    /**
     * The sent Request is passed to the sink as it is recorded; the timer marks header end.
     */
    @Override
    public final void requestHeadersEnd(final Call call, Request request) {
        super.requestHeadersEnd(call, request);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.requestHeadersEnd(call, request);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.record(EventType.REQUEST_HEADER_END, wrapCall(call), request);
        }
        CallTimer timer = CallAttachments.getTimer(call);
        if (timer != null) {
            timer.requestHeadersEnd();
        }
    }

    /**
     * Start of request header writing; forwarded, recorded and timed like the other start events.
     */
    @Override
    public final void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.requestHeadersStart(call);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.record(EventType.REQUEST_HEADER_START, wrapCall(call));
        }
        CallTimer timer = CallAttachments.getTimer(call);
        if (timer != null) {
            timer.requestHeadersStart();
        }
    }

    /**
     * The response body byte count j goes to the sink; the stat is not updated here, and for
     * non-3xx responses it was already closed in responseHeadersEnd.
     */
    @Override
    public final void responseBodyEnd(final Call call, long j) {
        super.responseBodyEnd(call, j);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.responseBodyEnd(call, j);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.record(EventType.RESPONSE_BODY_END, wrapCall(call), j);
        }
        CallTimer timer = CallAttachments.getTimer(call);
        if (timer != null) {
            timer.responseBodyEnd();
        }
    }

    /**
     * Marks response body start on the timer; there is no stat step.
     */
    @Override
    public final void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.responseBodyStart(call);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.record(EventType.RESPONSE_BODY_START, wrapCall(call));
        }
        CallTimer timer = CallAttachments.getTimer(call);
        if (timer != null) {
            timer.responseBodyStart();
        }
    }

    /**
     * The stat is usually closed here: after forwarding, recording and timing, this method stores
     * the response code and, outside the 3xx range, ends the stat.
     */
    @Override
    public final void responseHeadersEnd(final Call call, Response response) {
        super.responseHeadersEnd(call, response);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.responseHeadersEnd(call, response);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.record(EventType.RESPONSE_HEADER_END, wrapCall(call), response);
        }
        CallTimer timer = CallAttachments.getTimer(call);
        if (timer != null) {
            timer.responseHeadersEnd();
        }
        RequestRecorder recorder = RequestRecorder.INSTANCE;
        Request request = call.request();
        // The response code goes to the recorder for every response, even when no stat is
        // attached.
        recorder.recordResponseCode(request, LogSanitizer.sanitize(Integer.valueOf(response.code)));
        CallStat stat = CallAttachments.getCallStat(call);
        if (stat != null) {
            int code = LogSanitizer.sanitize(Integer.valueOf(response.code));
            HttpStatHelper httpStatHelper = statHelper;
            if (httpStatHelper != null) {
                // Every code, including 3xx, is reported as the header-end code before the range
                // check.
                httpStatHelper.callResponseHeadersEnd(stat, code);
            }
            // 3xx responses are not treated as the end of the call
            if (code < 300 || code > 399) {
                // For 200 or 404 the stat is closed with true and then flagged by
                // setBodyException(true), and the flag is set even without a helper; for 302 the
                // code was reported but the stat stays open.
                if (httpStatHelper != null) {
                    httpStatHelper.callEnd(stat, true);
                }
                stat.setBodyException(true);
            }
        }
    }

    /**
     * Forwarded, recorded and timed; there is no stat step.
     */
    @Override
    public final void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        EventListener eventListener = this.listener;
        if (eventListener != null) {
            eventListener.responseHeadersStart(call);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.record(EventType.RESPONSE_HEADER_START, wrapCall(call));
        }
        CallTimer timer = CallAttachments.getTimer(call);
        if (timer != null) {
            timer.responseHeadersStart();
        }
    }

    /**
     * Same placeholder rule as connectEnd: a null handshake becomes an Object, and the handshake
     * and request URL string go to the sink as a two-element array.
     */
    @Override
    public final void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.secureConnectEnd(call, handshake);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            CallTag tag = wrapCall(call);
            Object handshake2 = handshake == null ? new Object() : handshake;
            String url = call.request().url.toString();
            eventSink.record(EventType.SECURE_CONNECT_END, tag, new Object[]{handshake2, url});
        }
        CallTimer timer = CallAttachments.getTimer(call);
        if (timer != null) {
            timer.secureConnectEnd();
        }
    }

    /**
     * Marks TLS start on the timer; pairs with secureConnectEnd.
     */
    @Override
    public final void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        EventListener eventListener = listener;
        if (eventListener != null) {
            eventListener.secureConnectStart(call);
        }
        EventSink eventSink = this.eventSink;
        if (eventSink != null) {
            eventSink.record(EventType.SECURE_CONNECT_START, wrapCall(call));
        }
        CallTimer timer = CallAttachments.getTimer(call);
        if (timer != null) {
            timer.secureConnectStart();
        }
    }
}
