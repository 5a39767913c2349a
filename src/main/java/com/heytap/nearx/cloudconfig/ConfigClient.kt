package com.heytap.nearx.cloudconfig

import android.content.Context
import com.heytap.log.Logger
import com.heytap.nearx.cloudconfig.api.CallAdapter
import com.heytap.nearx.cloudconfig.api.ConfigCodeProvider
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.api.ErrorHandler
import com.heytap.nearx.cloudconfig.api.StatisticHandler
import com.heytap.nearx.cloudconfig.bean.ConfigEntry
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.MethodParams
import com.heytap.nearx.cloudconfig.bean.TraceFlags
import com.heytap.nearx.cloudconfig.core.ConfigCallback
import com.heytap.nearx.cloudconfig.core.DirConfig
import com.heytap.nearx.cloudconfig.impl.ConfigQuery
import com.heytap.nearx.cloudconfig.impl.ConfigStateTracker
import com.heytap.nearx.cloudconfig.impl.EntityCallAdapter
import com.heytap.nearx.cloudconfig.impl.EntityConverter
import com.heytap.nearx.cloudconfig.impl.ListRepository
import com.heytap.nearx.cloudconfig.impl.MapRepository
import com.heytap.nearx.cloudconfig.impl.SqliteConfigRepository
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.nearx.net.CloudHttpClient
import com.heytap.nearx.net.CloudRequest
import org.json.JSONArray
import java.io.File
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The cloud config of one product. Service interfaces read its configs through [create]. A product
 * config version newer than the one held ([notifyVersion]) updates the configs from the
 * cloud-config server: the product's list at {serverUrl}/{productId}/configs (a JSON array of
 * {configId, version, type, size, url}), then the file of each config that is newer than the local
 * one, installed in the app's database folder, where the next client of the product reads it.
 * Which config a service reads is the first non-blank code the code providers give for it.
 */
class ConfigClient(
    private val context: Context,
    private val productId: String,
    private val serverUrl: String?,
    private val codeProviders: List<ConfigCodeProvider>,
    private val errorHandler: ErrorHandler?,
    private val statisticHandler: StatisticHandler?,
    private val httpClient: CloudHttpClient?
) {
    val logger = Logger()
    private val dirConfig = DirConfig(context, productId)
    /**
     * onNewVersion only logs. onConfigUpdated records a statistics event and onError goes to
     * errorHandler, and either is dropped when its handler is null.
     */
    private val stateTracker = ConfigStateTracker(object : ConfigCallback {
        override fun onNewVersion(configId: String, version: Int, fileSize: Int) =
            logger.info(TAG, "[$productId/$configId] new version $version, $fileSize bytes")

        override fun onConfigUpdated(entry: ConfigEntry) {
            statisticHandler?.recordCustomEvent(
                context, CATEGORY_ID, EVENT_CONFIG_UPDATED,
                mapOf("productId" to productId, "configId" to entry.configId, "version" to entry.version.toString())
            )
        }

        override fun onError(throwable: Throwable) {
            // A throwable with no message is reported by its toString.
            errorHandler?.onError(throwable.message ?: throwable.toString(), throwable)
        }
    }, dirConfig, logger)
    /**
     * Keyed "configId/configType" and guarded by synchronized(providers). Entries are never
     * removed.
     */
    private val providers = HashMap<String, EntityProvider<*>>()
    /**
     * Taken by compareAndSet, so at most one update runs at a time.
     */
    private val running = AtomicBoolean(false)

    /**
     * Written on the scheduler thread and read on the threads that call notifyVersion and
     * productVersion.
     */
    @Volatile
    private var version = 0

    init {
        dirConfig.stateListener = stateTracker
        // The configs an earlier run installed: each trace takes its file and type, then is ready.
        val installed = dirConfig.installedConfigs()
        for ((entry, type, file) in installed) {
            getTrace(entry.configId).apply { configType = type }.setPath(file.path)
        }
        stateTracker.onCacheConfigLoaded(installed.map { it.first })
    }

    fun getTrace(configId: String): ConfigTrace = stateTracker.getOrCreateTrace(configId)

    /** Whether an update is under way. */
    fun isRunning(): Boolean = running.get()

    /** Whether any config has been installed. */
    fun hasCache(): Boolean = dirConfig.hasConfigs()

    /**
     * The provider of a config's entities for its type, made once per config and type. It learns
     * of a new file as a listener of the config's trace, added before any query's listener, so it
     * has switched files by the time a query hears of the update.
     */
    fun entityProvider(configId: String, configType: Int): EntityProvider<*> = synchronized(providers) {
        // Example: config "abc" of TYPE_MAP is kept as "abc/3". One config can have a provider for
        // each type.
        providers.getOrPut("$configId/$configType") {
            val trace = getTrace(configId)
            val provider = when (configType) {
                ConfigTrace.TYPE_LIST -> ListRepository(trace)
                ConfigTrace.TYPE_MAP -> MapRepository(trace)
                else -> SqliteConfigRepository(context, trace)
            }
            // Only success states switch the provider's file. Other state changes are ignored.
            trace.addListener { state: Int ->
                if (TraceFlags.isSuccess(state)) {
                    // Version and path are read from the trace at the moment the state arrives.
                    provider.onConfigChanged(configId, trace.configVersion(), trace.configPath())
                }
            }
            provider
        }
    }

    /** An implementation of the service interface whose methods query the service's config. */
    @Suppress("UNCHECKED_CAST")
    fun <T> create(service: Class<T>): T {
        // Every provider is asked, in list order, even after one has answered. Null and blank
        // codes are passed over.
        val configId = codeProviders.map { it.configCode(service).first }.firstOrNull { !it.isNullOrBlank() }
            ?: throw IllegalArgumentException("no config code for ${service.name}")
        // The tracker is told the config is in use before the proxy is returned.
        stateTracker.onConfigBuild(listOf(configId))
        return Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, args ->
            if (method.declaringClass == Any::class.java) {
                method.invoke(this, *(args ?: emptyArray()))
            } else {
                // The adapter and converter are looked up again on every call; nothing is cached
                // per method.
                val adapter = EntityCallAdapter.factory.adapt(method.genericReturnType, method.annotations, this)
                        as CallAdapter<Any?, Any?>
                val converter = EntityConverter.getFactory().create<Any?>(adapter.entityType, method.annotations, this)
                // Proxy passes null args for a method without parameters, hence the empty array.
                adapter.adapt(ConfigQuery(this, MethodParams.parse(configId, method), converter).withArgs(args ?: emptyArray()))
            }
        } as T
    }

    /** The product id and the product config version the configs are at. */
    fun productVersion(): Pair<String, Int> = Pair(productId, version)

    /**
     * A version newer than the product's starts an update, when there is a server and an HTTP
     * client and no update is under way. The product takes the version once every config is updated.
     */
    fun notifyVersion(version: Int) {
        val url = serverUrl
        val client = httpClient
        // compareAndSet is checked last, so running is taken only when every other check has
        // passed.
        if (version <= this.version || url.isNullOrEmpty() || client == null || !running.compareAndSet(false, true)) {
            return
        }
        logger.info(TAG, "[$productId] update to version $version")
        Scheduler.Companion.execute(Runnable {
            try {
                if (update(url, client)) {
                    // maxOf never lowers the version. A failed update leaves it, so a later
                    // notifyVersion with the same version tries again.
                    this.version = maxOf(this.version, version)
                }
            } finally {
                // Cleared in finally so a thrown update does not block later updates.
                running.set(false)
            }
        })
    }

    private class RemoteConfig(val configId: String, val version: Int, val type: Int, val size: Int, val url: String)

    private fun update(serverUrl: String, client: CloudHttpClient): Boolean {
        val configs = try {
            // trimEnd drops trailing slashes, so serverUrl with or without a final '/' gives the
            // same {serverUrl}/{productId}/configs.
            val list = JSONArray(String(get(client, "${serverUrl.trimEnd('/')}/$productId/configs"), Charsets.UTF_8))
            (0 until list.length()).map { list.getJSONObject(it) }.map {
                // configId, version and url are required. A missing type means TYPE_DATABASE and a
                // missing size means 0.
                RemoteConfig(it.getString("configId"), it.getInt("version"), it.optInt("type", ConfigTrace.TYPE_DATABASE),
                    it.optInt("size"), it.getString("url"))
            }
        } catch (e: Exception) {
            // Any failure reading or parsing the list fails the whole update before any config is
            // touched.
            errorHandler?.onError("config list of $productId failed: $e", e)
            return false
        }
        /**
         * Turns false on any config's failure, but the loop goes on with the remaining configs.
         */
        var updated = true
        for (config in configs) {
            val trace = getTrace(config.configId)
            // A config is skipped only when the server's version is not newer and the trace is
            // ready. A trace that is not ready is fetched again even at the same version.
            if (config.version <= trace.configVersion() && TraceFlags.isReady(trace.state())) {
                continue
            }
            trace.configType = config.type
            // The tracker hears checking, new version, then loading, the order ConfigStateListener
            // lists them in.
            stateTracker.onConfigVersionChecking(config.configId)
            stateTracker.onConfigNewVersion(config.version, config.configId, config.size)
            stateTracker.onConfigLoading(config.configId, STEP_DOWNLOAD)
            // Example: product p, config c and version 7 give p_c_7.download in the cache folder.
            val file = File(context.cacheDir, "${productId}_${config.configId}_${config.version}.download")
            try {
                file.writeBytes(get(client, config.url))
            } catch (e: IOException) {
                stateTracker.onConfigLoadFailed(config.version, config.configId, STEP_DOWNLOAD, e)
                updated = false
                continue
            }
            // handleConfigFile comes before &&, so every config is handled even after an earlier
            // failure.
            updated = dirConfig.handleConfigFile(config.configId, config.version, file, config.type) && updated
            file.delete()
        }
        return updated
    }

    private fun get(client: CloudHttpClient, url: String): ByteArray {
        val response = client.sendRequest(CloudRequest(url, "GET", emptyMap(), null))
        // Any status but 200 counts as a failure, other 2xx codes included.
        if (response.code != 200) {
            throw IOException("HTTP ${response.code} for $url")
        }
        return response.body
    }

    private companion object {
        const val TAG = "ConfigClient"
        const val CATEGORY_ID = "cloud_config"
        const val EVENT_CONFIG_UPDATED = "config_updated"

        /** The step number of downloading a config file. */
        const val STEP_DOWNLOAD = 1
    }
}
