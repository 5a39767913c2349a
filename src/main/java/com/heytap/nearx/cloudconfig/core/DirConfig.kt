package com.heytap.nearx.cloudconfig.core

import android.content.Context
import com.heytap.nearx.cloudconfig.api.ConfigStateListener
import com.heytap.nearx.cloudconfig.bean.ConfigEntry
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * The local side of a product's configs: their files (in the app's database folder, named
 * product_config_version_type), the versions installed, and installing a new file.
 */
class DirConfig(private val context: Context, private val productId: String) {
    /**
     * Maps config id to sub-version. Only updateVersion fills it and only hasConfigs reads it;
     * installedConfigs reads the files on disk instead.
     */
    private val versions = ConcurrentHashMap<String, Int>()

    /** Told of each install's steps (the product's ConfigStateTracker). */
    @Volatile
    var stateListener: ConfigStateListener? = null

    /** Records the sub-version (the file size) installed for a config. */
    fun updateVersion(configId: String, subVersion: Int) {
        versions[configId] = subVersion
    }

    /** Whether any config has been installed. */
    fun hasConfigs(): Boolean = versions.isNotEmpty()

    /**
     * The newest installed file of each config, with its entry (the sub-version is the file size)
     * and config type.
     */
    fun installedConfigs(): List<Triple<ConfigEntry, Int, File>> {
        val prefix = "${productId}_"
        val newest = HashMap<String, Triple<ConfigEntry, Int, File>>()
        // The parent of a database path is the database folder. Every file in it is listed and the
        // name checks below filter out the rest. A missing folder gives an empty list.
        context.getDatabasePath(prefix).parentFile?.listFiles()?.forEach { file ->
            val name = file.name.removePrefix(prefix).substringBeforeLast('_')
            val type = file.name.substringAfterLast('_').toIntOrNull()
            val version = name.substringAfterLast('_').toIntOrNull()
            // A name with no '_' before the version gives "", and the file is skipped.
            val configId = name.substringBeforeLast('_', "")
            if (file.name.startsWith(prefix) && type != null && version != null && configId.isNotEmpty()
                    && version > (newest[configId]?.first?.version ?: Int.MIN_VALUE)) {
                newest[configId] = Triple(ConfigEntry(configId, version, file.length().toInt()), type, file)
            }
        }
        return newest.values.toList()
    }

    /**
     * Installs newZipFile (a config file as downloaded) as the config's file for the version and
     * type, and reports the step and its result to the state listener. Returns whether it was
     * installed.
     */
    fun handleConfigFile(configId: String, version: Int, newZipFile: File, configType: Int = ConfigTrace.TYPE_DATABASE): Boolean {
        // The listener is read once, so the start report and the result report reach the same
        // listener even if stateListener changes meanwhile.
        val listener = stateListener
        listener?.onConfigLoading(configId, STEP_INSTALL)
        return try {
            // This name follows the pattern installedConfigs parses.
            val target = context.getDatabasePath("${productId}_${configId}_${version}_$configType")
            // When the download already is the target file, there is nothing to copy. It is
            // reported as installed as it stands.
            if (newZipFile.canonicalPath != target.canonicalPath) {
                target.parentFile?.mkdirs()
                // A file of the same version and type is replaced. Files of other versions stay,
                // and installedConfigs picks the newest.
                newZipFile.copyTo(target, overwrite = true)
            }
            // The size reported is the installed file's length, read after the copy.
            listener?.onConfigUpdated(version, configId, target.length().toInt(), target.path)
            true
        } catch (e: IOException) {
            listener?.onConfigLoadFailed(version, configId, STEP_INSTALL, e)
            false
        }
    }

    private companion object {
        /** The step number of installing a file. */
        const val STEP_INSTALL = 2
    }
}
