/*
 * Value holder for trace settings: an enable flag, a fixed id and a changeable code. Equality,
 * hashing and text form all use the three fields.
 */
package com.heytap.trace;

import kotlin.jvm.internal.Intrinsics;

public final class AppTraceConfig {
    private boolean enableTrace;
    /**
     * Only the id is final; enableTrace and traceConfigCode change through setters, which also
     * changes hashCode, so avoid mutating an instance while it is a hash key.
     */
    private final long traceConfigId;

    private String traceConfigCode;

    /**
     * Defaults the code to an empty string.
     */
    private AppTraceConfig(boolean enableTrace, long traceConfigId) {
        this(enableTrace, traceConfigId, "");
    }

    /**
     * The marker byte is ignored; the result matches the two-argument constructor.
     */
    public AppTraceConfig(boolean enableTrace, long traceConfigId, byte marker) {
        this(enableTrace, traceConfigId);
    }

    public AppTraceConfig(boolean enableTrace, long traceConfigId, String traceConfigCode) {
        // A null code is rejected here and in the setter.
        Intrinsics.checkParameterIsNotNull(traceConfigCode, "traceConfigCode");
        this.enableTrace = enableTrace;
        this.traceConfigId = traceConfigId;
        this.traceConfigCode = traceConfigCode;
    }

    public final void setTraceConfigCode(String traceConfigCode) {
        Intrinsics.checkParameterIsNotNull(traceConfigCode, "<set-?>");
        this.traceConfigCode = traceConfigCode;
    }

    public final void setEnableTrace(boolean enableTrace) {
        this.enableTrace = enableTrace;
    }

    public final boolean getEnableTrace() {
        return this.enableTrace;
    }

    public final long getTraceConfigId() {
        return this.traceConfigId;
    }

    public final String getTraceConfigCode() {
        return this.traceConfigCode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof AppTraceConfig) && this.enableTrace == ((AppTraceConfig) obj).enableTrace && this.traceConfigId == ((AppTraceConfig) obj).traceConfigId && Intrinsics.areEqual(this.traceConfigCode, ((AppTraceConfig) obj).traceConfigCode)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the long id as Long.hashCode does, then mixes with factor 31; for enableTrace
        // true, id 5 and code "" this gives (1*31+5)*31 + 0 = 1116.
        int result = ((this.enableTrace ? 1 : 0) * 31) + ((int) (this.traceConfigId ^ (this.traceConfigId >>> 32)));
        if (this.traceConfigCode != null) {
            return this.traceConfigCode.hashCode() + (result * 31);
        }
        return result * 31;
    }

    @Override
    public final String toString() {
        return "AppTraceConfig(enableTrace=" + this.enableTrace + ", traceConfigId=" + this.traceConfigId + ", traceConfigCode=" + this.traceConfigCode + ")";
    }
}
