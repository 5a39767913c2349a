/*
 * Holds one host name; the no-argument constructor leaves it empty, and a null host is rejected.
 */
package com.heytap.httpdns.whilteList;

import kotlin.jvm.internal.Intrinsics;

/**
 * A host that HTTP DNS resolves.
 */
public final class DomainWhiteEntity {
    private String host;

    public DomainWhiteEntity() {
        this("");
    }

    public DomainWhiteEntity(String host) {
        Intrinsics.checkParameterIsNotNull(host, "host");
        this.host = host;
    }

    public final String getHost() {
        return this.host;
    }
}
