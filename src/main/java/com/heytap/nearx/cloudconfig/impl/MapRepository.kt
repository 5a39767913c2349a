package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.api.ConfigRepository
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.bean.TraceFlags
import java.io.File
import java.util.Properties

/**
 * A key=value config (configType 3): its entries as a map, read from the trace's current file.
 */
class MapRepository(private val configTrace: ConfigTrace) : ConfigRepository<Map<String, String>> {

    fun query(queryParams: QueryParams): Map<String, String> {
        val path = configTrace.configPath()
        // An empty map comes back rather than an error while the trace is neither cache-loaded nor
        // updated, or has no path.
        if (!TraceFlags.isReady(configTrace.state()) || path.isEmpty()) {
            return emptyMap()
        }
        val properties = Properties()
        File(path).reader().use { properties.load(it) }
        // When a key is repeated in the file, its last value wins.
        return properties.stringPropertyNames().associateWith { properties.getProperty(it) }
    }

    // query reads the trace's path, which the tracker has already moved to the new file
    override fun onConfigChanged(configId: String, version: Int, path: String) = Unit
}
