package com.heytap.nearx.taphttp.statitics;

/**
 * Where the library's statistics go; without a caller they are not collected.
 */
public final class HttpStatConfig {
    /**
     * May be null. HttpStatHelper then builds no CallStat and reports nothing.
     */
    private final StatisticCallback statisticCaller;

    public HttpStatConfig(StatisticCallback statisticCaller) {
        this.statisticCaller = statisticCaller;
    }

    public final StatisticCallback getStatisticCaller() {
        return this.statisticCaller;
    }
}
