package com.heytap.nearx.cloudconfig.api

/**
 * A converter that also rewrites a method's query maps before they reach the provider.
 */
interface QueryConverter<F, T> {
    /**
     * Takes the method's query value and returns the rewritten one.
     */
    fun decode(value: F): T
}
