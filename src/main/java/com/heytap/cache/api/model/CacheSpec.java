/*
 * Mutable per-report cache configuration holding a name, a type, an enabled flag and a level; name
 * and type start null and enabled starts false.
 */
package com.heytap.cache.api.model;

/**
 * @Description 每个report上报的缓存配置
 */
public final class CacheSpec {
    private String mName;
    private Class<?> mType;
    private boolean mEnabled;
    /**
     * Defaults to 1, so a spec whose level is never set still reports 1.
     */
    private int level = 1;

    public  final int getLevel(){
        return  level;
    }

    public final void setLevel(int level){
        this.level = level;
    }
    public final void setType(Class<?> type) {
        mType = type;
    }

    public final void setName(String name) {
        mName = name;
    }

    public final void setEnabled(boolean isEnabled) {
        mEnabled = isEnabled;
    }

    public final String getName() {
        return mName;
    }

    public final Class<?> getType() {
        return mType;
    }

    public final boolean isEnabled() {
        return mEnabled;
    }

}
