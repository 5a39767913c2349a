/*
 * Runs a config lookup for one configId and either returns the adapted entities at once or wraps
 * the lookup in an Observable that re-queries when the config's trace reaches a usable state. In
 * observable mode, query registers this object as a listener on the ConfigTrace. invoke receives
 * state changes, and completeWith pushes an empty signal through the observable, whose map step
 * calls queryEntities and then the adapter. The fired flag stops later fired or failed states from
 * emitting again, while success or ready states emit every time. Unsubscribing removes the
 * listener, and withArgs must run before query for parameter handlers to see method arguments.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.ConfigClient
import com.heytap.nearx.cloudconfig.api.Converter
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.api.QueryConverter
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.MethodParams
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.bean.TraceFlags
import com.heytap.nearx.cloudconfig.observable.Observable
import com.heytap.nearx.cloudconfig.observable.OnSubscribe
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.nearx.cloudconfig.observable.Subscriber
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Serves both as the listener registered on the trace (through invoke) and as the query source
 * handed to the call adapter.
 */
internal class ConfigQuery<T> constructor(
    private val client: ConfigClient,
    private val methodParams: MethodParams,
    private val entityConverter: Converter<CoreEntity, T>
) : Function1<Int, Unit>,
    ListQuery<T>, Subscriber<Int> {

    /**
     * Method call arguments; while this is still null, every parameter handler receives null.
     */
    private var args: Array<Any?>? = null
    fun withArgs(args: Array<Any?>): ConfigQuery<T> {
        this.args = args
        return this
    }

    private val config: ConfigTrace = client.getTrace(methodParams.configId)

    /**
     * Set once completeWith has pushed a signal; after that, only success or ready states in
     * invoke emit again.
     */
    private val fired = AtomicBoolean(false)
    /**
     * Resolved once for the debug log in queryEntities; the query itself looks the provider up
     * again on each call.
     */
    private val entityProvider: EntityProvider<*> = client.entityProvider(
        methodParams.configId
        , config.configType
    )

    /**
     * The subscribe callback checks the trace's current state, so a result that settled before
     * subscription still produces one emission.
     */
    private val observable: Observable<String> by lazy {
        Observable.Companion.create(OnSubscribe<String> {
            val state = config.status
            // While the client is running, a fired or failed state emits at once; when it is not,
            // only a success or failed state does, and otherwise nothing is emitted until invoke
            // sees a later state.
            val message = client.isRunning()
                .let {
                    if (it) {
                        if (TraceFlags.isFired(state) || TraceFlags.isFailed(state)) {
                            "fireEvent when subscribe $state"
                        } else {
                            null
                        }

                    } else {
                        if (TraceFlags.isSuccess(state) || TraceFlags.isFailed(state)) {
                            "fireEvent when subscribe with result $state"
                        } else {
                            client.logger.info("Observable", "onSubscribe miss.. $state")
                            null
                        }
                    }
                }
                ?.let { message -> completeWith(message) }
        }, {
            // Runs on unsubscribe, so the trace stops calling invoke for this query.
            config.removeListener(this@ConfigQuery)
            client.logger.info("Observable", "unregister self...........")
        })
    }

    override fun <R> query(
        isObservable: Boolean,
        entityType: Type,
        adapter: (List<T>?) -> R?
    ): R? {
        // Non-observable calls query synchronously and never register a listener.
        if (isObservable.not()) {
            return adapter(queryEntities(entityType))
        }
        // Registered before returning, so state changes from this point on reach invoke.
        config.addListener(this)
        return observable.subscribeOn(Scheduler.getInstance())
            .map {
                queryEntities(entityType)
                    .let { entities ->
                        if (entities == null) {
                            // A null result is reported as an error carrying the trace
                            // description, and null is passed on instead of calling the adapter.
                            onError(IllegalStateException(config.describe()))
                            null
                        } else {
                            adapter(entities)
                        }
                    }
            } as R
    }

    override fun onError(e: Throwable) {
        observable.dispatchError(e)
    }

    /**
     * Called by the trace with each new state. Example: a failed state while the client runs and
     * nothing has fired emits once, a second failed state then only logs, and a success state
     * emits every time.
     */
    override fun invoke(state: Int): Unit = client.logger.info(
        "Observable",
        "do real invoke ..."
    ).run {
        if (TraceFlags.isSuccess(state) || config.isReady(state)) {
            "fireEvent when success $state..."
                .apply {
                    completeWith(this)
                }
        } else {
            if (client.isRunning() && fired.get().not()) {
                // A fired state emits here only when the client reports no cache.
                if (TraceFlags.isFired(state) && client.hasCache().not()) {
                    "fireEvent when no fired exist $state..."
                        .apply {
                            completeWith(this)
                        }
                } else if (TraceFlags.isFailed(state)) {
                    "fireEvent when no fired failed $state..."
                        .apply {
                            completeWith(this)
                        }
                } else {
                    client.logger.info(
                        "Observable",
                        "on invoke miss.. $state"
                    )
                }
            } else {
                client.logger.info(
                    "Observable",
                    "on invoke fired useless.. $state"
                )
            }
        }
    }

    /**
     * The empty string is only a trigger for the map step in query, which does the real lookup;
     * fired is set after the dispatch.
     */
    private fun completeWith(message: String) {
        observable.dispatchNext("")
        fired.set(true)
        client.logger.info("Observable", message)
    }

    private fun queryEntities(
        entityType: Type
    ): List<T>? {
        // Holds query.result as the fallback when the provider gives nothing usable or an
        // exception is thrown.
        var result: Any? = null
        try {
            val query = QueryParams(entityType)
            // arguments are consumed in order, one per non-null handler
            var argIndex = 0
            // Example: with handlers [h1, null, h2] and args [a, b], h1 receives a and h2 receives
            // b.
            methodParams.paramHandlers?.forEach { handler ->
                handler?.apply(query, args?.get(argIndex++))
            }
            // Only converters that also implement QueryConverter rewrite the query map, which is
            // replaced in place with the decoded entries.
            if (!query.query.isNullOrEmpty() && (entityConverter is QueryConverter<*, *>)) {
                val decode =
                    (entityConverter as QueryConverter<Map<String, String>, Map<String, String>>).decode(query.query)
                query.query.clear()
                query.query.putAll(decode)
            }
            // Headers get the same in-place rewrite.
            if (!query.headers.isNullOrEmpty() && (entityConverter is QueryConverter<*, *>)) {
                val decode =
                    (entityConverter as QueryConverter<Map<String, String>, Map<String, String>>).decode(query.headers)
                query.headers.clear()
                query.headers.putAll(decode)
            }
            result = query.result
            client.logger.debug(
                "TAG: DataProvider",
                "ConfigID\uff1a${methodParams.configId} " + "ConfigType\uff1a${config.configType}" + " provider\uff1a${entityProvider::class.java.name}"
            )
            // The provider's concrete type decides how raw rows become entities.
            when (val entityProvider = client.entityProvider(methodParams.configId, config.configType)) {
                is SqliteConfigRepository -> {
                    // Null rows are dropped and the rest converted. An empty list falls back to
                    // query.result, and a null from convert throws, which the catch below turns
                    // into the same fallback.
                    val items = entityProvider.query(query).filterNotNull()
                    return@queryEntities items.map {
                        entityConverter.convert(it)!!
                    }
                        .takeIf { it.isNotEmpty() }
                        ?: result.toList<T>()
                }
                is ListRepository -> return entityProvider.query(query).toList()
                is MapRepository -> return entityProvider.query(query).toList<T>()
                else -> return emptyList()
            }
        } catch (e: Exception) {
            // This also covers a handler reading past the end of args. If the throw happens before
            // result is set, the fallback below returns null.
            client.logger.debug("Query", "query entities failed , reason is $e")
        }
        return result.toList()
    }

    /**
     * Normalizes a provider result: null stays null, a List is cast unchecked, and any single
     * object becomes a one-element list.
     */
    private fun <E> Any?.toList(): List<E>? {

        return when {
            this == null -> null
            this is List<*> -> return this as List<E>
            else -> listOf(this) as List<E>
        }
    }
}
