package com.heytap.nearx.cloudconfig.impl;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @Description Queries entities of type T and hands the resulting list to the given function
 */
public interface ListQuery<T> {
    <R> R query(boolean isObservable, Type entityType, kotlin.jvm.functions.Function1<? super List<? extends T>, ? extends R> transform);
}
