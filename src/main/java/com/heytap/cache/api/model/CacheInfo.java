package com.heytap.cache.api.model;

/**
 * @Description 缓存信息
 */
public final class CacheInfo {

    /**
     * Key is null and count is 0 until the setters run.
     */
    private String key;
    private int count;

    public final String getKey() {
        return key;
    }

    public final void setCount(int i) {
        count = i;
    }

    public final void setKey(String s) {
        key = s;
    }

    public final int getCount() {
        return count;
    }

}
