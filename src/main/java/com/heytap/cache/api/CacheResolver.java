package com.heytap.cache.api;

import com.heytap.cache.api.model.CacheSpec;

import java.util.Map;

/**
 * @Description   缓存解析器
 */
public interface CacheResolver {

    /**
     * 注册需要缓存的类
     * @param cls
     */
    void register(Class<?>[] cls);
    /**
     * 获取所有有缓存需求的reportName
     * @return
     */
    String[] getNames();

    /**
     * 通过类获取缓存key
     * @param cls   类
     * @return  缓存key
     */
    String getKey(Class<?> cls);
    /**按level获取名字**/
    String[] getNamesAt(int level);
    /**
     * 获取类对应的名字与配置的map
     * @param cls    类
     * @return  配置
     */
    Map<String, CacheSpec> getConfigs(Class<?> cls);

}
