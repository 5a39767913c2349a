package com.heytap.nearx.cloudconfig.bean

/**
 * A config id with its version and sub-version (the file size for a downloaded config).
 */
data class ConfigEntry(val configId: String, val version: Int, val subVersion: Int)
