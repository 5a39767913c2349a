package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.ConfigClient
import com.heytap.nearx.cloudconfig.impl.ListQuery
import java.lang.reflect.Type

/**
 * Turns a config method's query into the method's declared return value.
 */
interface CallAdapter<T, R> {
    /** The entity class the converter builds from each row. */
    val entityType: Type

    /**
     * dataSource runs the method's query. The result may be null.
     */
    fun adapt(dataSource: ListQuery<T>): R?

    /** Picks the adapter for a method's return type. */
    abstract class Factory {
        // cloudConfig is the client whose configs the method reads.
        abstract fun adapt(returnType: Type, annotations: Array<out Annotation>, cloudConfig: ConfigClient): CallAdapter<*, *>
    }
}
