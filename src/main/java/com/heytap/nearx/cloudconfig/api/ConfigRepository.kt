package com.heytap.nearx.cloudconfig.api

/**
 * An entity provider backed by the config's local file.
 */
interface ConfigRepository<T> : EntityProvider<T>
