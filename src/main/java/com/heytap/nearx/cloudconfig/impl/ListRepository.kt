package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.api.ConfigRepository
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.bean.TraceFlags
import java.io.File

/**
 * A text config (configType 2): its non-blank lines, read from the trace's current file.
 */
class ListRepository(private val configTrace: ConfigTrace) : ConfigRepository<String> {

    fun query(queryParams: QueryParams): List<String> {
        val path = configTrace.configPath()
        // An empty list comes back rather than an error while the trace is neither cache-loaded
        // nor updated, or has no path.
        if (!TraceFlags.isReady(configTrace.state()) || path.isEmpty()) {
            return emptyList()
        }
        // The file is read again on each query as UTF-8, and whitespace-only lines count as blank.
        // The query parameters play no part.
        return File(path).readLines().filter { it.isNotBlank() }
    }

    // query reads the trace's path, which the tracker has already moved to the new file
    override fun onConfigChanged(configId: String, version: Int, path: String) = Unit
}
