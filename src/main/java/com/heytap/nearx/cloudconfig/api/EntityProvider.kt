package com.heytap.nearx.cloudconfig.api

/**
 * Serves one config's entities; told when the config's file changes.
 */
interface EntityProvider<T> {
    /**
     * version and path belong to the config's new file. ConfigClient calls this on every
     * successful trace state.
     */
    fun onConfigChanged(configId: String, version: Int, path: String)
}
