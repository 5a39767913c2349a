package com.heytap.store.database

/**
 * A database file (name, in the app's database folder), its schema version and its entity classes
 * (one table each, named by the class).
 */
class DbConfig(val name: String, val version: Int, val modelClasses: Array<out Class<*>>)
