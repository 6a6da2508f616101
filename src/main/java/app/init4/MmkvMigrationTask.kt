/*
 * Copies a fixed set of SharedPreferences files into MMKV once and deletes each XML file after it
 * has been imported. Completion is marked with a boolean in the default MMKV instance, so later
 * launches skip the work.
 */
package app.init4

import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.tencent.mmkv.MMKV
import app.AppContextHolder
import app.base2.isFileReadable
import kv.cache.PreferencesCache
import app.log.LoggerFacade
import app.mmkv.MMKVLogger
import inittask.BaseInitTask
import java.io.File

class MmkvMigrationTask : BaseInitTask() {

    /**
     * The path is built from the parent of cacheDir, so a cache dir of /data/user/0/pkg/cache
     * gives /data/user/0/pkg/shared_prefs/Login.xml for "Login". The result is null if cacheDir
     * has no parent.
     */
    private fun getSpFile(spName: String): File? {
        val context = AppContextHolder.appContext
        val dir = context.cacheDir.parent
        val sharePrefDir = "shared_prefs"
        return if (dir != null) {
            File("$dir${File.separator}$sharePrefDir${File.separator}$spName.xml")
        } else null
    }

    /**
     * Names whose XML file is missing or unreadable are skipped. Each migrated file is deleted, so
     * a rerun after a partial failure does not import it again.
     */
    private fun migrateSpFiles(vararg spNameList: String) {
        spNameList
            .filter {
                val spFile = getSpFile(it)
                spFile != null && spFile.isFileReadable()
            }
            .forEach {
                // The cast throws ClassCastException if PreferencesCache returns something other
                // than an MMKV instance.
                val mmkv = PreferencesCache.getPreferences(it) as MMKV
                AppContextHolder.appContext
                mmkv.importFromSharedPreferences(SafelySpManager.getSafelySp(it, 0))
                LoggerFacade.debug("MMKVTask") { "Finished migrate sp: $it" }
                getSpFile(it)?.delete()
            }

    }


    override fun run() {
        // Registers the logging handler before any MMKV instance is used.
        MMKV.registerHandler(MMKVLogger())
        if (!MMKV.defaultMMKV().decodeBool(K_HAS_FINISHED_MIGRATE,false)){
            // sp migration
            migrateSpFiles(
                "App_Config",
                "CoreServer",
                "global",
                "hardware",
                "Login",
                "network",
                "ReactKV",
                "react_debug_info",
                "UISettingStore",
                "pop_manager_sp_info"
            )
            // Set only after the whole loop finishes, so an exception midway leaves the flag false
            // and the remaining files are tried on the next launch.
            MMKV.defaultMMKV().encode(K_HAS_FINISHED_MIGRATE, true)
        }
    }

    companion object {
        private const val K_HAS_FINISHED_MIGRATE = "K_HAS_FINISHED_MIGRATE"
    }
}
