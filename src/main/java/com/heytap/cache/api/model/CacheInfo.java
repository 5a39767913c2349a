/*
 * Mutable holder pairing a cache key with a count; the key starts null and the count zero until
 * set.
 */
package com.heytap.cache.api.model;

/**
 * @Description 缓存信息
 */
public final class CacheInfo {

    private String key;
    private int count;

    public final String getKey() {
        return key;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final int getCount() {
        return count;
    }

}
