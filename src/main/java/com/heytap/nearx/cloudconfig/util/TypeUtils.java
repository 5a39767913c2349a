package com.heytap.nearx.cloudconfig.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/**
 * Reads classes and type arguments from a method's generic return type.
 */
public final class TypeUtils {
    private TypeUtils() {
    }

    /** The class a type erases to. */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            // For types that reflection gives, the raw type of a ParameterizedType is always a
            // Class.
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        // Arrays, type variables and wildcards are rejected.
        throw new IllegalArgumentException("unsupported type " + type);
    }

    /** The first type argument, its upper bound for a wildcard (Foo for List<? extends Foo>). */
    public static Type getParameterUpperBound(ParameterizedType type) {
        // Only the first argument is read: Map<K, V> gives K. A bare "?" or "? super Foo" gives
        // Object.
        Type argument = type.getActualTypeArguments()[0];
        if (argument instanceof WildcardType) {
            return ((WildcardType) argument).getUpperBounds()[0];
        }
        return argument;
    }
}
