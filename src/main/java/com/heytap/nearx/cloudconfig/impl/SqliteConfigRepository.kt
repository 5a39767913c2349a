/*
 * Reads CoreEntity rows from an on-device SQLite database whose file name comes from the config
 * trace's path. The handle is opened in init, or lazily on the first query, once the trace is
 * ready and the file exists; onConfigChanged may swap it or drop it. Creating and swapping the
 * handle happen under a lock on this instance. query turns the primary or secondary conditions
 * into exact or substring matches, and onConfigChanged keeps the trace's version and path current.
 */
package com.heytap.nearx.cloudconfig.impl

import android.content.ContentValues
import android.content.Context
import com.heytap.nearx.cloudconfig.api.ConfigRepository
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.bean.TraceFlags
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.store.database.Database
import com.heytap.store.database.DbConfig
import com.heytap.store.database.query.QueryParam
import java.io.File

class SqliteConfigRepository(private val context: Context,
                             private val configTrace: ConfigTrace) : ConfigRepository<CoreEntity> {
    private var database: Database? = null
    /**
     * This is mutable because onConfigChanged can point the repository at another database file.
     */
    private var databaseName = extractFileName(configTrace.configPath())

    companion object {
        // Keys are column numbers, prefixed with "data". With "=" and {"1":"a","3":"b"} this gives
        // "data1 = ? and data3 = ?" with args a and b; with "LIKE" the args become %a% and %b%.
        private fun buildQuery(sign: String, query: Map<String, String>) =
                QueryParam(selections = (query.keys.joinToString(separator = " $sign ? and ", transform = { "data$it" })) + " $sign ?",
                selectionArgs = if (sign == "LIKE") query.values.map { "%$it%" }.toTypedArray() else query.values.toTypedArray())

        // Keeps only the last path segment, so "/x/y/app.db" gives "app.db", which is then
        // resolved under the app's database directory. An empty path stays empty, and that stops
        // any database from being opened.
        private fun extractFileName(configFile: String): String = if (configFile.isEmpty()) "" else File(configFile).name
    }

    init {
        // Opening waits until the trace is ready and the file already exists, so no empty database
        // is created.
        if (TraceFlags.isReady(configTrace.state()) && databaseName.isNotEmpty()) {
            val file: File? = context.getDatabasePath(databaseName)
            if (file != null && file.exists()) {
                val config = DbConfig(name = databaseName, version = 1,
                        modelClasses = arrayOf(CoreEntity::class.java))
                val db = Database(context, config)
                database = db
            }
        }

    }

    fun query(queryParams: QueryParams): List<com.heytap.nearx.cloudconfig.bean.CoreEntity> {
        // When the trace is not ready, the handle is closed and an empty list is returned.
        if (!TraceFlags.isReady(configTrace.state())) {
            database?.close()
        } else {
            //检查是否执行lazy初始化分支，若已执行则忽略后续判断
            if (database == null && (databaseName.isNotEmpty()
                            && context.getDatabasePath(databaseName).exists())) {
                // Double-checked, so that concurrent first queries create only one Database.
                synchronized(this@SqliteConfigRepository) {
                    if (database == null) {
                        val config = DbConfig(name = databaseName, version = 1, modelClasses = arrayOf(CoreEntity::class.java))
                        database = Database(context, config)
                    }
                }
            }
            val rows: List<ContentValues>? = database?.query(when {
                // Primary conditions win and match exactly. Secondary conditions are used only
                // when the primary ones are null or empty, and they match substrings. With
                // neither, the default QueryParam is passed.
                queryParams.primaryQuery()?.isEmpty() == false -> buildQuery("=", queryParams.primaryQuery())
                queryParams.secondaryQuery()?.isEmpty() == false -> buildQuery("LIKE", queryParams.secondaryQuery())
                else -> QueryParam()
            }, CoreEntity::class.java)
            // A null result from an unopened database and an empty result both give an empty list.
            if (rows.isNullOrEmpty()) {
                return emptyList()
            }
            val data = rows.map { row ->
                val data1 = row.getAsString("data1")
                val data2 = row.getAsString("data2")
                val data3 = row.getAsString("data3")
                val data4 = row.getAsString("data4")
                val data5 = row.getAsString("data5")
                val data6 = row.getAsString("data6")
                val data7 = row.getAsString("data7")
                val data8 = row.getAsString("data8")
                val data9 = row.getAsString("data9")
                val data10 = row.getAsString("data10")
                val data11 = row.getAsString("data11")
                val data12 = row.getAsString("data12")
                val data13 = row.getAsString("data13")
                val data14 = row.getAsString("data14")
                val data15 = row.getAsString("data15")
                val data16 = row.getAsString("data16")
                val data17 = row.getAsString("data17")
                val data18 = row.getAsString("data18")
                val data19 = row.getAsString("data19")
                val data20 = row.getAsString("data20")
                // Each row is rebuilt with id 0 and all twenty columns read as strings.
                CoreEntity(0L,
                        data1 = data1,
                        data2 = data2,
                        data3 = data3,
                        data4 = data4,
                        data5 = data5,
                        data6 = data6,
                        data7 = data7,
                        data8 = data8,
                        data9 = data9,
                        data10 = data10,
                        data11 = data11,
                        data12 = data12,
                        data13 = data13,
                        data14 = data14,
                        data15 = data15,
                        data16 = data16,
                        data17 = data17,
                        data18 = data18,
                        data19 = data19,
                        data20 = data20)
            }
            return data
        }
        return emptyList()
    }

    override fun onConfigChanged(configId: String, version: Int, path: String) {
        val fileName = extractFileName(path)
        // Switching to a new database fileName skips the reset handling below
        run switchDatabase@{
            // An existing file with a different name replaces the database: the old handle is
            // closed and the new one is assigned under the lock. A name whose file is missing
            // leaves the current database in place.
            if (fileName.isNotEmpty() && fileName != databaseName) {
                val newFile: File? = context.getDatabasePath(fileName)
                if (newFile != null && newFile.exists()) {
                    databaseName = fileName
                    synchronized(this@SqliteConfigRepository) {
                        database?.close()
                        database = Database(context, DbConfig(name = fileName, version = 1,
                                modelClasses = arrayOf(CoreEntity::class.java)))
                    }
                    return@switchDatabase
                }
            }
            // Version -1 closes and clears the handle, then passes the file at path to the config
            // handler as version 1 through Scheduler.execute. The next ready query reopens the
            // database lazily once the file exists.
            if (version == -1) {
                database?.close()
                database = null
                Scheduler.Companion.execute(Runnable {
                    configTrace.configHandler()
                        .handleConfigFile(configId = configId, version = 1, newZipFile = File(path))
                })
            }
        }

        // This runs after every branch, including a database switch, so the trace ends with the
        // latest version and path.
        if (configTrace.configVersion() != version || configTrace.configPath() != path) {
            configTrace.updateConfigVersion(version)
            configTrace.updateConfigPath(path)
        }
    }
}
