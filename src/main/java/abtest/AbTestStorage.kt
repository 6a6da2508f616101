/*
 * Persists the A/B test SDK's key-value data as strings in the "abt" SharedPreferences. Each store
 * and load is logged when the debug mode flag is on.
 */
package abtest

import storage.AbTestStore
import abtsettings.AbTestDebugConfig
import logging.AbtLog
import android.content.SharedPreferences
import kv.cache.PreferencesCache

/**
 * 实现AB测试的数据存储
 */
class AbTestStorage : AbTestStore {
    companion object

    val preferences: SharedPreferences = PreferencesCache.getPreferences("abt")

    override fun store(key: String, value: String): Boolean {
        if (AbTestDebugConfig.DebugMode.enabled) {
            AbtLog.log("ABT", "store data: key=$key, value=$value")
        }
        // apply() writes in the background, so true is returned before the value reaches disk,
        // though later reads in this process already see it.
        preferences.edit().putString(key, value).apply()
        return true
    }

    override fun load(key: String, defVal: String): String? {
        if (AbTestDebugConfig.DebugMode.enabled) {
            AbtLog.log("ABT", "load data: key=$key")
        }
        return preferences.getString(key, defVal)
    }
}
