/*
 * Supplies on demand the logger of the interceptor's HeyCenter, or null when there is no
 * HeyCenter, and serves as the initializer of ServerCallInterceptor's lazy logger.
 */
package com.heytap.dns;

import com.heytap.nearx.taphttp.core.HeyCenter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LoggerProvider extends Lambda implements Function0 {
    final ServerCallInterceptor interceptor;

    LoggerProvider(ServerCallInterceptor interceptor) {
        super(0);
        this.interceptor = interceptor;
    }

    @Override
    public final Object invoke() {
        HeyCenter center = this.interceptor.getHeyCenter();
        if (center != null) {
            return center.getLogger();
        }
        return null;
    }
}
