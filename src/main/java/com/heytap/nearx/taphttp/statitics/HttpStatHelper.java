/*
 * Builds one CallStat per call and fills it from connection, error and response events. callEnd
 * then flattens the stat into a string map and hands it to the StatisticCallback as one event.
 * With no callback configured, callStart returns null and nothing is collected.
 */
package com.heytap.nearx.taphttp.statitics;

import android.content.Context;

import com.heytap.common.model.DnsType;
import com.heytap.common.util.TimeUtil;
import com.heytap.nearx.taphttp.statitics.bean.CallStat;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Collects each call's statistics into a CallStat and reports a finished call to the app's
 * StatisticCallback as one custom event.
 */
public final class HttpStatHelper {
    /** The library's app code for its statistics, as for the cloud-config events. */
    private static final int APP_CODE = 20246;
    /**
     * The category and event id sent with every report, alongside APP_CODE.
     */
    private static final String CATEGORY_ID = "taphttp";
    private static final String EVENT_ID = "http_call";
    private final Context context;
    private final HttpStatConfig statConfig;

    public HttpStatHelper(Context context, HttpStatConfig statConfig) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(statConfig, "statConfig");
        this.context = context;
        this.statConfig = statConfig;
    }

    /**
     * A new CallStat for the call, or null when there is nowhere to report it.
     */
    public final CallStat callStart(String host, String path) {
        // The caller is fixed when the config is built, so a null here means no call of this
        // helper is tracked.
        if (this.statConfig.getStatisticCaller() == null) {
            return null;
        }
        return new CallStat(host, path, TimeUtil.currentTime());
    }

    public final void connAcquire(CallStat stat, String ip, DnsType dnsType) {
        // The entry is the IP, a slash and the DNS type's value; connFailed appends ":failed" to
        // the same form.
        stat.addConnection(ip + "/" + dnsType.getValue());
    }

    public final void connFailed(CallStat stat, String ip, DnsType dnsType, IOException exception) {
        stat.addConnection(ip + "/" + dnsType.getValue() + ":failed");
        stat.addError(String.valueOf(exception));
    }

    public final void callException(CallStat stat, IOException exception) {
        stat.addError(String.valueOf(exception));
    }

    public final void callResponseHeadersEnd(CallStat stat, int code) {
        stat.setResponseCode(code);
    }

    /**
     * Closes the stat and reports it.
     */
    public final void callEnd(CallStat stat, boolean success) {
        // The outcome and end time are written to the stat before the caller check, so the stat is
        // complete even when it is not reported.
        stat.setSuccess(success);
        stat.setEndTime(TimeUtil.currentTime());
        StatisticCallback caller = this.statConfig.getStatisticCaller();
        if (caller == null) {
            return;
        }
        // LinkedHashMap keeps the keys in this insertion order. The code stays 0 if
        // callResponseHeadersEnd never ran, and the errors are joined one per line.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("host", stat.getHost());
        map.put("path", stat.getPath());
        map.put("connections", String.join(",", stat.getConnections()));
        map.put("code", String.valueOf(stat.getResponseCode()));
        map.put("success", String.valueOf(success));
        map.put("bodyException", String.valueOf(stat.getBodyException()));
        map.put("errors", String.join("\n", stat.getErrors()));
        // The call's duration, e.g. start 1000 and end 1250 give "250".
        map.put("timeCost", String.valueOf(stat.getEndTime() - stat.getStartTime()));
        caller.recordCustomEvent(this.context, APP_CODE, CATEGORY_ID, EVENT_ID, map);
    }
}
