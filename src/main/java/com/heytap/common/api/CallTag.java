package com.heytap.common.api;

/**
 * Reads a call's request tags by type.
 */
public interface CallTag {
    <T> T tag(Class<? extends T> type);
}
