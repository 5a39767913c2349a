/*
 * An immutable pair fixed at construction: a switch and a config code. HeyConfig's default turns
 * the switch off.
 */
package com.heytap.nearx.okhttp.extension.api;

import kotlin.jvm.internal.Intrinsics;

/**
 * Whether the IPv4/IPv6 switcher runs, and the cloud-config code of its settings.
 */
public final class IPv6Config {
    private final boolean useIpv6Switcher;
    private final String ipv6ConfigCode;

    public IPv6Config(boolean useIpv6Switcher, String ipv6ConfigCode) {
        // The code must be non-null even when the switcher is off. The default passes an empty
        // string.
        Intrinsics.checkParameterIsNotNull(ipv6ConfigCode, "ipv6ConfigCode");
        this.useIpv6Switcher = useIpv6Switcher;
        this.ipv6ConfigCode = ipv6ConfigCode;
    }

    public final boolean getUseIpv6Switcher() {
        return this.useIpv6Switcher;
    }

    public final String getIpv6ConfigCode() {
        return this.ipv6ConfigCode;
    }
}
