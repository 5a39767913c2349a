package com.heytap.cache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description cache类的字段
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.FIELD )
public @interface CacheField {
    /**
     * 字段标记
     */
    String tag() default "";

    /**
     * 字段顺序
     */
    int order() default 1;

    /**
     * 字段是否必传
     */
    boolean required() default false;
}
