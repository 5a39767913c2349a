package com.heytap.httpdns.domainUnit;

import kotlin.jvm.internal.Intrinsics;

/**
 * The unit set a host belongs to, optionally narrowed by aug. dn_unit_set is named as the IpInfo
 * column that carries the same value.
 */
public final class DomainUnitEntity {
    private String dn_unit_set;
    private String host;
    private String aug;

    public DomainUnitEntity() {
        this("", "", "");
    }

    /**
     * aug may be null; dnUnitSet and host may not.
     */
    public DomainUnitEntity(String dnUnitSet, String host, String aug) {
        Intrinsics.checkParameterIsNotNull(dnUnitSet, "dnUnitSet");
        Intrinsics.checkParameterIsNotNull(host, "host");
        this.dn_unit_set = dnUnitSet;
        this.host = host;
        this.aug = aug;
    }

    public final String getHost() {
        return this.host;
    }

    public final String getAug() {
        return this.aug;
    }

    @Override
    public String toString() {
        // The label reads dnUnitSet, not the field name dn_unit_set.
        return "DomainUnitEntity(dnUnitSet=" + this.dn_unit_set + ", host=" + this.host + ", aug=" + this.aug + ")";
    }
}
