package com.heytap.cache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description 标记一个报告为可缓存的
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Cacheable {
    /**
     * 优先级
     */
    int priority() default 1;

    /**
     * report的reportName，非必传
     */
    String name() default "";
}
