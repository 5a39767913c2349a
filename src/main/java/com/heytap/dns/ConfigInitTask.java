/*
 * Builds the cloud config client from the center and HeyConfig, then attaches optional features to
 * it in a fixed order: the IPv6 switcher, app tracing, network detection and retry logic. The
 * first three are gated by HeyConfig flags, and retry is gated by a non-blank cloud product id.
 * The network detector, detect listener and retry logic are registered on the HeyCenter by class.
 * Each enabled feature throws NullPointerException when the client is null, which also skips every
 * feature after it.
 */
package com.heytap.dns;

import kotlin.text.StringsKt;

import android.content.Context;

import com.heytap.common.SpecialLogger;
import com.heytap.ipswitcher.IpSwitcher;
import com.heytap.nearx.cloudconfig.ConfigClient;
import com.heytap.nearx.http.detector.DetectListener;
import com.heytap.nearx.http.detector.NetworkDetector;
import com.heytap.nearx.okhttp.extension.HeyConfig;
import com.heytap.nearx.okhttp.trace.AppTracer;
import com.heytap.nearx.tap.NetDetectorFactory;
import com.heytap.nearx.tap.TraceFactory;
import com.heytap.nearx.taphttp.core.HeyCenter;
import com.heytap.retry.RetryLogic;
import com.heytap.retry.RetryModule;

final class ConfigInitTask implements Runnable {
    final HeyConfig config;
    final HeyCenter center;
    final IpSwitcher ipSwitcher;
    final SpecialLogger logger;

    ConfigInitTask(HeyConfig heyConfig, HeyCenter heyCenter, IpSwitcher ipSwitcher, SpecialLogger specialLogger) {
        this.config = heyConfig;
        this.center = heyCenter;
        this.ipSwitcher = ipSwitcher;
        this.logger = specialLogger;
    }

    /**
     * A null config client is only fatal when a feature that needs it is enabled. With every
     * feature off and a blank product id, nothing is thrown.
     */
    @Override
    public final void run() {
        // One client is shared by every feature below; each branch checks it for null only after
        // the feature is known to be on.
        ConfigClient cloudConfig = CenterInitializer.initCloudConfig(this.center, this.config);
        if (this.config.iPv6Config.getUseIpv6Switcher()) {
            IpSwitcher switcher = this.ipSwitcher;
            if (cloudConfig == null) {
                throw new NullPointerException();
            }
            HeyCenter heyCenter = this.center;
            String productId = this.config.cloudProductId;
            switcher.init(cloudConfig, heyCenter, productId);
        }
        if (this.config.appTraceConfig.getEnableTrace()) {
            TraceFactory traceFactory = TraceFactory.INSTANCE;
            String productId = this.config.cloudProductId;
            // The tracer is created before the null check, so with a null client it is built but
            // never attached.
            AppTracer tracer = traceFactory.create(productId, logger);
            if (cloudConfig == null) {
                throw new NullPointerException();
            }
            tracer.attach(cloudConfig);
        }
        if (this.config.enableNetDetect) {
            NetDetectorFactory detectorFactory = NetDetectorFactory.INSTANCE;
            Context applicationContext = this.config.context;
            String productId = this.config.cloudProductId;
            if (cloudConfig == null) {
                throw new NullPointerException();
            }
            NetworkDetector detector = NetDetectorFactory.create(detectorFactory, applicationContext, productId, cloudConfig, null, 8, null);
            // The detector is registered by class; a DetectListener is registered only when
            // HeyConfig supplies one.
            this.center.regComponent(NetworkDetector.class, detector);
            DetectListener detectListener = this.config.detectListener;
            if (detectListener != null) {
                this.center.regComponent(DetectListener.class, detectListener);
            }
        }
        String productId = this.config.cloudProductId;
        // Retry has no flag of its own: a blank id, empty or whitespace only, skips it, and any
        // other id enables it.
        if (!StringsKt.isBlank(productId)) {
            RetryLogic retryLogic = RetryModule.create(productId);
            // Registration comes before the null check, so with a null client the retry logic is
            // registered but not attached before the throw.
            this.center.regComponent(RetryLogic.class, retryLogic);
            if (cloudConfig == null) {
                throw new NullPointerException();
            }
            retryLogic.attach(cloudConfig);
        }
    }
}
