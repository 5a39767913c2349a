/*
 * Receives error reports from the cloud config layer and, for each one, looks up the ConfigLogger
 * component on the held HeyCenter.
 */
package com.heytap.dns;

import com.heytap.common.api.ConfigLogger;
import com.heytap.nearx.cloudconfig.api.ErrorHandler;
import com.heytap.nearx.taphttp.core.HeyCenter;

import kotlin.jvm.internal.Intrinsics;

public final class ComponentLogBridge implements ErrorHandler {
    final HeyCenter heyCenter;

    ComponentLogBridge(HeyCenter heyCenter) {
        this.heyCenter = heyCenter;
    }

    @Override
    public final void onError(String msg, Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        Intrinsics.checkParameterIsNotNull(throwable, "throwable");
        // The component is only looked up; its result is not used.
        this.heyCenter.getComponent(ConfigLogger.class);
    }
}
