package com.heytap.dns;

import com.heytap.common.HttpDnsLogger;
import com.heytap.common.Logger;
import com.heytap.common.SpecialLogger;
import com.heytap.httpdns.HttpDnsDao;
import com.heytap.httpdns.HttpDnsService;
import com.heytap.httpdns.whilteList.DomainWhiteEntity;
import com.heytap.ipswitcher.IpSwitcher;
import com.heytap.nearx.cloudconfig.ConfigClient;
import com.heytap.nearx.cloudconfig.api.ConfigCodeProvider;
import com.heytap.nearx.okhttp.extension.HeyConfig;
import com.heytap.nearx.okhttp3.OkHttpClient;
import com.heytap.nearx.taphttp.core.HeyCenter;
import com.heytap.nearx.taphttp.statitics.HttpStatHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

/**
 * The library's start: builds a client whose dns, event listener and interceptors work through
 * one HeyCenter, and sets up cloud config and HTTP DNS for it.
 */
public final class CenterInitializer {
    private static final long HTTP_DNS_REFRESH_MINUTES = 10;
    /**
     * A daemon thread, so refreshes never keep the process alive. One thread runs the refreshes of
     * every client built here.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "HttpDnsRefresh");
        thread.setDaemon(true);
        return thread;
    });

    private CenterInitializer() {
    }

    /**
     * The product's config client, its headers joined to the center's calls; null without a
     * product id.
     */
    public static ConfigClient initCloudConfig(HeyCenter center, HeyConfig config) {
        String productId = config.cloudProductId;
        if (StringsKt.isBlank(productId)) {
            return null;
        }
        // A service reads the first non-blank code: the provider that names the IP switcher's and
        // the trace's configs goes before the app's source, which names every service. With
        // nothing else to read, the IPv6 code serves every service.
        List<ConfigCodeProvider> providers = new ArrayList<>();
        boolean ipv6 = config.iPv6Config.getUseIpv6Switcher();
        if (config.appTraceConfig.getEnableTrace() || (ipv6 && config.configSource != null)) {
            providers.add(new Ipv6SwitchConfigProvider(config.iPv6Config, config.appTraceConfig));
        } else if (ipv6) {
            providers.add(new Ipv6ConfigCodeProvider(config.iPv6Config));
        }
        if (config.configSource != null) {
            providers.add(new CloudConfigProvider(config.configSource));
        }
        ConfigClient configClient = new ConfigClient(config.context, productId, config.cloudConfigServerUrl, providers,
                new ComponentLogBridge(center),
                config.statConfig != null ? new StatisticsReporter(config.statConfig) : null,
                config.httpRequester != null ? new RequestExecutor(config.httpRequester) : null);
        // Added to this center only, so only clients built through it send the config headers.
        center.addRequestHeaderInterceptor(new ConfHeaderProvider(configClient));
        center.addResponseHeaderInterceptor(new ConfVersionHeaderHandler(configClient, center, productId));
        return configClient;
    }

    /**
     * Builds the client from the builder (which keeps the additions) with a new HeyCenter.
     */
    public static OkHttpClient createClient(HeyConfig config, OkHttpClient.Builder builder) {
        // Each call gets its own center, so two clients built this way share no components.
        return createClient(config, builder, new HeyCenter(config.context, new Logger("HeyCenter")));
    }

    /**
     * Builds the client through the caller's center, whose components (RouteResultListener,
     * NetworkStateComponent, ConnectionStatComponent, ConfigLogger) and dispatcher sinks it uses.
     */
    public static OkHttpClient createClient(HeyConfig config, OkHttpClient.Builder builder, HeyCenter center) {
        if (config.statConfig != null) {
            center.regComponent(HttpStatHelper.class, new HttpStatHelper(config.context, config.statConfig));
        }
        HttpDnsService httpDnsService = null;
        // HTTP DNS is set up only when there is a server url; httpDnsDomains must then be
        // non-null, or the loop throws NullPointerException.
        if (config.httpDnsServerUrl != null) {
            HttpDnsDao dao = HttpDnsDao.Factory.getInstance(config.context, new HttpDnsLogger(), config.cloudProductId, config.cloudProductId);
            List<DomainWhiteEntity> whiteList = new ArrayList<>();
            for (String domain : config.httpDnsDomains) {
                whiteList.add(new DomainWhiteEntity(domain));
            }
            dao.updateWhiteDomainList(whiteList);
            httpDnsService = new HttpDnsService(dao, config.httpDnsServerUrl);
            center.regComponent(HttpDnsService.class, httpDnsService);
        }
        // Built first to read the builder's own dns and event listener factory. The wrappers
        // delegate to these, and reading them after the set calls would wrap the wrappers.
        OkHttpClient plain = builder.build();
        // Interceptors run in the order added: any the caller added, then ServerCallInterceptor,
        // NetworkFailureInterceptor and SpeedLimitInterceptor.
        builder.dns(HeyDns.wrap(plain.dns(), center))
                .eventListenerFactory(TracingEventListenerFactory.wrap(plain.eventListenerFactory(), center))
                .addInterceptor(new ServerCallInterceptor(center))
                .addInterceptor(new NetworkFailureInterceptor(center));
        // The speed-limit interceptor only reads the client's flag, which every client of this
        // builder shares, as it shares the connection pool.
        builder.addInterceptor(new SpeedLimitInterceptor(builder.build()));
        OkHttpClient client = builder.build();
        // HttpDnsCallbackHub holds its listeners weakly; the center keeps the evictor alive.
        center.regComponent(ConnectionPoolEvictor.class, new ConnectionPoolEvictor(client));
        IpSwitcher ipSwitcher = new IpSwitcher();
        center.regComponent(IpSwitcher.class, ipSwitcher);
        // run() is called directly, so config setup finishes on the caller's thread before the
        // client is returned.
        new ConfigInitTask(config, center, ipSwitcher, new SpecialLogger(center.getLogger())).run();
        if (httpDnsService != null) {
            // The first refresh starts at once on the scheduler thread, then 10 minutes after each
            // run ends. A run that throws cancels all later runs of that task.
            scheduler.scheduleWithFixedDelay(new ScheduledTask(httpDnsService), 0, HTTP_DNS_REFRESH_MINUTES, TimeUnit.MINUTES);
        }
        return client;
    }
}
