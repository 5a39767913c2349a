package com.heytap.store.database

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.heytap.store.database.query.QueryParam

/**
 * Reads a database file (a downloaded config) read-only. Opened on the first query; a query after
 * close opens it again.
 */
class Database(private val context: Context, private val config: DbConfig) {
    private var db: SQLiteDatabase? = null

    /** The rows of the entity class's table that match the param, each as ContentValues. */
    @Synchronized
    fun query(param: QueryParam, clazz: Class<*>): List<ContentValues> {
        // Opened on first use and kept. Read-only, so writes fail. openDatabase throws
        // SQLiteException when the file cannot be opened.
        val database = db ?: SQLiteDatabase.openDatabase(
            context.getDatabasePath(config.name).path, null, SQLiteDatabase.OPEN_READONLY
        ).also { db = it }
        // The table is the class's simple name, so renaming the class changes the table queried.
        // Null columns select all of them.
        database.query(clazz.simpleName, null, param.selections, param.selectionArgs, null, null, null).use { cursor ->
            val rows = ArrayList<ContentValues>()
            while (cursor.moveToNext()) {
                rows += ContentValues().also { DatabaseUtils.cursorRowToContentValues(cursor, it) }
            }
            return rows
        }
    }

    @Synchronized
    fun close() {
        db?.close()
        // Cleared so the next query opens the file again.
        db = null
    }
}
