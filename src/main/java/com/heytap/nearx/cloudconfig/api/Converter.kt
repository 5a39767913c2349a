package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.ConfigClient
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import java.lang.reflect.Type

/**
 * Converts one value of F (a config row) into an entity T.
 */
interface Converter<F, T> {
    /**
     * The signature allows a null result.
     */
    fun convert(value: F): T?

    /** Makes the converter for a method's entity type. */
    abstract class ConverterFactory {
        // annotations are the method's; configClient is the client whose config the method reads.
        abstract fun <T> create(type: Type, annotations: Array<Annotation>, configClient: ConfigClient): Converter<CoreEntity, T>
    }
}
