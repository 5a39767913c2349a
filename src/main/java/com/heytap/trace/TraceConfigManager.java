/*
 * Traces intercepted requests. It builds a key from the URL, method and Host header and asks
 * SegmentFactory for a segment using the store's sampling ratio. With no segment, the request
 * passes through untouched. Otherwise it adds traceId and level headers, runs the chain, and
 * records the target IP, end time and status code or error. The segment then goes to a
 * SegmentReporter built from the same settings store; failures while recording are swallowed,
 * while failures from the chain are rethrown.
 */
package com.heytap.trace;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.heytap.common.util.TimeUtil;
import com.heytap.nearx.interceptor.InterceptRequest;
import com.heytap.nearx.interceptor.InterceptResponse;

import java.io.IOException;
import java.util.Map;

public final class TraceConfigManager implements TraceService {
    public static final Companion COMPANION = new Companion((byte) 0);
    private final SettingsStore settingsStore;
    private final SegmentReporter segmentReporter;

    public TraceConfigManager(SettingsStore settingsStore) {
        Intrinsics.checkParameterIsNotNull(settingsStore, "settingsStore");
        this.settingsStore = settingsStore;
        // The reporter shares this manager's settings store.
        this.segmentReporter = new SegmentReporter(this.settingsStore);
    }

    @Override
    public final int getSamplingRatio() {
        return this.settingsStore.getSamplingRatio();
    }

    @Override
    public final InterceptResponse intercept(InterceptRequest request, String method, Function1<? super InterceptRequest, InterceptResponse> processChain) {
        try {
            Intrinsics.checkParameterIsNotNull(request, "request");
            Intrinsics.checkParameterIsNotNull(method, "method");
            Intrinsics.checkParameterIsNotNull(processChain, "processChain");
            // Host comes from the request's header map and is null when absent.
            String traceKey = SegmentFactory.Companion.buildTraceKey(request.getUrl(), method, request.getHeaders().get("Host"));
            TraceSegment segment = SegmentFactory.Companion.createSegment(traceKey, Integer.valueOf(getSamplingRatio()));
            // Without a segment, the chain runs with no headers added and nothing recorded.
            if (segment == null) {
                return processChain.invoke(request);
            }
            InterceptResponse response;
            try {
                // the chain may throw IOException without declaring it; this keeps the handler below legal
                if (false) {
                    throw (IOException) null;
                }
                Map<String, String> headers = request.getHeaders();
                String traceId = segment.getTraceId();
                // Headers are put into the request's map before the chain runs, so later handlers
                // see them; a null id or level becomes an empty string.
                headers.put("traceId", traceId == null ? "" : traceId);
                Map<String, String> levelHeaders = request.getHeaders();
                String level = segment.getLevel();
                levelHeaders.put("level", level == null ? "" : level);
                response = processChain.invoke(request);
                // A missing targetIp attribute is recorded as an empty string.
                String targetIp = (String) response.getAttribute("targetIp");
                segment.setTargetIp(targetIp == null ? "" : targetIp);
                segment.setEndTime(TimeUtil.currentTime());
                // The status is the numeric code as text, so a 200 response gives "200".
                segment.setStatus(String.valueOf(response.getCode()));
            } catch (IOException e) {
                segment.setEndTime(TimeUtil.currentTime());
                segment.setStatus("error");
                segment.setErrorMessage(e.toString());
                // The segment is marked as an error with an end time, then the same exception is
                // rethrown.
                throw e;
            } catch (RuntimeException e2) {
                segment.setEndTime(TimeUtil.currentTime());
                segment.setStatus("error");
                segment.setErrorMessage(e2.toString());
                throw e2;
            } finally {
                // Runs on success and on failure, so every created segment is reported. Throwables
                // other than IOException or RuntimeException skip the error marking but still
                // reach this block. A failure while reporting is ignored so it cannot replace the
                // response or the original exception.
                try {
                    recordSegment(segment);
                } catch (Throwable ignored) {
                }
            }
            return response;
        } catch (Throwable thrown) {
            // Rethrows unchanged, so checked exceptions from the chain reach the caller
            // undeclared.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void recordSegment(TraceSegment traceSegment) throws Exception {
        Intrinsics.checkParameterIsNotNull(traceSegment, "segment");
        // Exceptions from the reporter reach this method's caller; intercept ignores them.
        this.segmentReporter.report(traceSegment);
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
