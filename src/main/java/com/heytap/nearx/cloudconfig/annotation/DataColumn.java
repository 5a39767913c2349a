package com.heytap.nearx.cloudconfig.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The config data column (data1..data20) of an entity field, or of a method parameter that selects
 * rows whose column equals it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface DataColumn {
    // The column number: 3 names data3.
    int value();
}
