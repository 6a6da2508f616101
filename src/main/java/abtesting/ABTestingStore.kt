/*
 * Persists A/B-test string values, sending the key "Data" to a private SharedPreferences file and
 * every other key to the default MMKV instance. The constructor sets up both backends, so MMKV is
 * initialized before store or load call defaultMMKV().
 */
package abtesting

import android.content.Context
import android.content.SharedPreferences
import storage.AbTestStore
import abtsettings.AbTestDebugConfig
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.tencent.mmkv.MMKV
import logging.AbtLog

class ABTestingStore(context: Context) : AbTestStore {
    var prefs: SharedPreferences

    init {
        // The !! throws if the manager returns null, so construction fails instead of leaving
        // prefs unset.
        this.prefs = SafelySpManager.getSafelySp(
            "ABTestingConfigData",
            Context.MODE_PRIVATE
        )!!
        val dir = MMKV.initialize(
            context,
            context.filesDir.absolutePath + "/mmkv/abt/"
        )
        if (AbTestDebugConfig.DebugMode.enabled) {
            AbtLog.log("ABT", "MMKV root dir:$dir")
        }
    }

    override fun store(key: String, value: String): Boolean {
        if (AbTestDebugConfig.DebugMode.enabled) {
            AbtLog.log("ABT", "store data: key=$key, value=$value")
        }
        if ("Data" == key) {
            prefs.edit().putString(key, value).apply()
        } else {
            // Any existing value is removed before encode writes the new one, and the method
            // returns true on every path.
            if (MMKV.defaultMMKV().containsKey(key)) {
                MMKV.defaultMMKV().removeValueForKey(key)
            }
            MMKV.defaultMMKV().encode(key, value)
        }
        return true
    }

    override fun load(key: String, defVal: String): String? {
        if (AbTestDebugConfig.DebugMode.enabled) {
            AbtLog.log("ABT", "load data: key=$key")
        }
        return if ("Data" == key) {
            prefs.getString(key, defVal)
        } else {
            // Only the "Data" branch falls back to defVal; a key missing from MMKV yields null
            // here.
            MMKV.defaultMMKV().decodeString(key)
        }
    }
}
