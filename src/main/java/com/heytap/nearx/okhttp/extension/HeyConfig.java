package com.heytap.nearx.okhttp.extension;

import android.content.Context;

import com.heytap.common.api.HttpRequester;
import com.heytap.config.ConfigSource;
import com.heytap.nearx.http.detector.DetectListener;
import com.heytap.nearx.okhttp.extension.api.IPv6Config;
import com.heytap.nearx.taphttp.statitics.HttpStatConfig;
import com.heytap.trace.AppTraceConfig;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * What the app gives CenterInitializer to set up a client. Features stay off until set: no cloud
 * config without a product id, no HTTP DNS without its server url.
 */
public final class HeyConfig {
    /**
     * context is the only final field. Every other setting is a public field the app may set after
     * construction.
     */
    public final Context context;
    /**
     * Empty, the default, leaves cloud config off.
     */
    public String cloudProductId = "";
    /** Base url of the cloud-config server; null or empty: no config updates. */
    public String cloudConfigServerUrl;
    /** Supplies the config code of CloudConfigProvider. */
    public ConfigSource configSource;
    /**
     * By default the switcher is off and the code is empty.
     */
    public IPv6Config iPv6Config = new IPv6Config(false, "");
    /**
     * Tracing is off by default.
     */
    public AppTraceConfig appTraceConfig = new AppTraceConfig(false, 0L, "");
    public boolean enableNetDetect;
    public DetectListener detectListener;
    public HttpStatConfig statConfig;
    /** The HTTP engine for cloud-config requests. */
    public HttpRequester httpRequester;
    /** Base url of the HTTP DNS server; null: no HTTP DNS. */
    public String httpDnsServerUrl;
    /** The hosts resolved through HTTP DNS. */
    public List<String> httpDnsDomains = new ArrayList<>();

    public HeyConfig(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
    }
}
