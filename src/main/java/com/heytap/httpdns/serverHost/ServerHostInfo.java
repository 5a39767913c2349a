/*
 * Holds a server host paired with the preset host it stands for, plus a carrier that is not a
 * constructor argument. The carrier starts empty and is filled afterwards through setCarrier.
 */
package com.heytap.httpdns.serverHost;

import kotlin.jvm.internal.Intrinsics;

/**
 * One server host that stands for a preset host, as stored for a carrier.
 */
public final class ServerHostInfo {
    private String presetHost;
    private String host;
    private String carrier;

    public ServerHostInfo() {
        this("", "");
    }

    public ServerHostInfo(String presetHost, String host) {
        Intrinsics.checkParameterIsNotNull(presetHost, "presetHost");
        Intrinsics.checkParameterIsNotNull(host, "host");
        this.presetHost = presetHost;
        this.host = host;
        // Every new instance has carrier "" until setCarrier replaces it; setCarrier rejects null.
        this.carrier = "";
    }

    public final String getCarrier() {
        return this.carrier;
    }

    public final void setCarrier(String carrier) {
        Intrinsics.checkParameterIsNotNull(carrier, "<set-?>");
        this.carrier = carrier;
    }
}
