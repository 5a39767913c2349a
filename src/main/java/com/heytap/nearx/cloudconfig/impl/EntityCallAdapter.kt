/*
 * Bridges a declared method return type to a ListQuery. The factory inspects the return type and
 * builds an adapter, which passes itself to query as the result mapper. Plain types get a single
 * entity or null, and List types get the whole list. An Observable<X> return is unwrapped to X and
 * queried in observable mode.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.ConfigClient
import com.heytap.nearx.cloudconfig.api.CallAdapter
import com.heytap.nearx.cloudconfig.observable.Observable
import com.heytap.nearx.cloudconfig.util.TypeUtils
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

internal class EntityCallAdapter<T, R> private constructor(
        private val returnType: Type,
        private val rawEntityType: Type,
        private val isObservable: Boolean) : CallAdapter<T, R>, Function1<List<T>?, R?> {

    /**
     * Passes itself as the adapter, so query results go through invoke.
     */
    override fun adapt(dataSource: ListQuery<T>): R? {
        return dataSource.query<R?>(isObservable, rawEntityType, this)
    }

    /**
     * For List results, this unwraps the element type. Example: Observable<List<Foo>> gives
     * List<Foo> and then Foo, while a plain List<Foo> return gives Foo after one step.
     */
    override val entityType: Type
        get() {
            if (rawEntityType === List::class.java) {
                var resultType = TypeUtils.getParameterUpperBound(returnType as ParameterizedType)
                if (isObservable) {
                    resultType = TypeUtils.getParameterUpperBound(resultType as ParameterizedType)
                }
                return TypeUtils.getRawType(resultType)
            }
            return rawEntityType
        }

    /**
     * List-typed methods get the whole list, possibly null; other methods get the first entity, or
     * null when there is none.
     */
    override fun invoke(entities: List<T>?): R? {
        return when {
            rawEntityType === List::class.java -> entities as R?
            entities == null -> null
            entities.isEmpty() -> null
            else -> entities[0] as R?
        }
    }


    companion object {

        @JvmStatic
        val factory: CallAdapter.Factory = object : CallAdapter.Factory() {
            override fun adapt(returnType: Type, annotations: Array<out Annotation>,
                               cloudConfig: ConfigClient): CallAdapter<*, *> {
                val rawReturnType = TypeUtils.getRawType(returnType)
                // Any raw type other than Observable is queried synchronously, with that raw type
                // as the entity type.
                return if (rawReturnType != Observable::class.java) {
                    EntityCallAdapter<Any?, Any?>(returnType, rawReturnType, false)
                } else {
                    if (returnType !is ParameterizedType) {
                        throw IllegalStateException(
                                "Observable return type must be parameterized " + "as Observable<Foo> or Observable<? extends Foo>")

                    }
                    // Observable<Foo> and Observable<? extends Foo> both resolve to Foo's raw type
                    // as the entity type.
                    val observableType = TypeUtils.getParameterUpperBound(returnType)
                    EntityCallAdapter<Any?, Any?>(returnType,
                            TypeUtils.getRawType(observableType), true)
                }
            }
        }
    }
}
