package com.heytap.nearx.cloudconfig.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The config data column of a method parameter that selects rows whose column contains it (LIKE).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface LikeColumn {
    /**
     * The column number, as in DataColumn: 3 names data3.
     */
    int value();
}
