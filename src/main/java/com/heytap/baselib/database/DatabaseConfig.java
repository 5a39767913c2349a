package com.heytap.baselib.database;

import kotlin.jvm.internal.Intrinsics;

/**
 * Names a database file, its schema version and the entity classes that get a table each.
 */
public final class DatabaseConfig {
    private final String name;
    private final int version;
    private final Class[] entities;

    /**
     * The version goes to SQLiteOpenHelper; raising it runs onUpgrade, which only creates tables
     * that do not exist yet.
     */
    public DatabaseConfig(String name, int version, Class[] entities) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(entities, "entities");
        this.name = name;
        this.version = version;
        this.entities = entities;
    }

    public final String getName() {
        return this.name;
    }

    public final int getVersion() {
        return this.version;
    }

    /**
     * Returns the array itself, not a copy, so a later change to it changes which tables get
     * created.
     */
    public final Class[] getEntities() {
        return this.entities;
    }
}
