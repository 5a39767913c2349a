package com.heytap.nearx.tap;

import com.heytap.common.model.CallTimer;
import com.heytap.nearx.okhttp3.Call;
import com.heytap.nearx.taphttp.statitics.bean.CallStat;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Per-call state: the CallTimer rides on the request as a tag; the CallStat and the dns type of
 * the call's addresses are kept for the call object while it lives.
 */
public final class CallAttachments {
    /**
     * A WeakHashMap drops an entry once its Call is garbage collected, so nothing needs removing.
     * It is not thread-safe, so each access locks its own map.
     */
    private static final Map<Call, CallStat> callStats = new WeakHashMap<>();
    private static final Map<Call, Integer> dnsTypes = new WeakHashMap<>();

    private CallAttachments() {
    }

    public static CallTimer getTimer(Call call) {
        // The timer travels on the request, not in these maps, so it is found for any Call built
        // on that request.
        return call.request().tag(CallTimer.class);
    }

    public static CallStat getCallStat(Call call) {
        synchronized (callStats) {
            return callStats.get(call);
        }
    }

    public static void setCallStat(Call call, CallStat callStat) {
        synchronized (callStats) {
            callStats.put(call, callStat);
        }
    }

    /**
     * The DnsType value of the addresses the call connects to, as the client stored it; null when
     * it stored none.
     */
    public static Integer getDnsType(Call call) {
        synchronized (dnsTypes) {
            return dnsTypes.get(call);
        }
    }

    public static void setDnsType(Call call, int dnsType) {
        synchronized (dnsTypes) {
            // Stored boxed; a later call for the same Call replaces the earlier value.
            dnsTypes.put(call, dnsType);
        }
    }
}
