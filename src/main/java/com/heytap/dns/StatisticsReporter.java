/*
 * Forwards custom statistics events from the cloud config layer to the statistic callback held in
 * HttpStatConfig, adding the fixed number 20246 as an extra argument.
 */
package com.heytap.dns;

import android.content.Context;

import com.heytap.nearx.cloudconfig.api.StatisticHandler;
import com.heytap.nearx.taphttp.statitics.HttpStatConfig;
import com.heytap.nearx.taphttp.statitics.StatisticCallback;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class StatisticsReporter implements StatisticHandler {
    final HttpStatConfig statConfig;

    StatisticsReporter(HttpStatConfig httpStatConfig) {
        this.statConfig = httpStatConfig;
    }

    @Override
    public final void recordCustomEvent(Context context, String categoryId, String eventId, Map<String, String> map) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(categoryId, "categoryId");
        Intrinsics.checkParameterIsNotNull(eventId, "eventId");
        Intrinsics.checkParameterIsNotNull(map, "map");
        // The callback is read for every event, so one set later is used from then on; with none
        // set, the event is dropped silently.
        StatisticCallback statisticCaller = this.statConfig.getStatisticCaller();
        if (statisticCaller != null) {
            statisticCaller.recordCustomEvent(context, 20246, categoryId, eventId, map);
        }
    }
}
