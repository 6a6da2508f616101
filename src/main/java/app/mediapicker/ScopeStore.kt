/*
 * Key-value store for one named scope, with two separate tiers: a concurrent in-memory map and a
 * SharedPreferences file named after the scope. The tiers never share data: memory writes are not
 * persisted, and persisted reads never consult memory. Both backing objects are created lazily on
 * first use.
 */
package app.mediapicker

import android.content.SharedPreferences
import androidx.annotation.WorkerThread
import app.common.LazyFactory
import java.util.concurrent.ConcurrentHashMap
import kv.cache.PreferencesCache

/**
 * 局部 或 全局的 存储器
 */
class ScopeStore(private val scopeName: String) {
    private val memoryMap: ConcurrentHashMap<String, String> by LazyFactory.lazy {
        ConcurrentHashMap()
    }

    private val prefs: SharedPreferences by LazyFactory.lazy {
        // Each scope name gets its own preferences file, so keys in different scopes do not
        // collide.
        PreferencesCache.instance.getPreferences("DataStoreKV_$scopeName")
    }

    @WorkerThread
    fun removePersisted(key: String) {
        prefs.edit().run {
            remove(key)
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background.
            apply()
        }
    }

    @WorkerThread
    fun putPersisted(key: String, value: String) {
        prefs.edit().run {
            putString(key, value)
            apply()
        }
    }

    /**只在内存中使用*/
    @WorkerThread
    fun removeFromMemory(key: String) {
        memoryMap.remove(key)
    }

    /**只在内存中使用*/
    fun getFromMemory(key: String, default: String? = null): String? {
        return memoryMap[key] ?: default
    }

    @WorkerThread
    fun getPersisted(key: String, default: String? = null): String? {
        return prefs.getString(key, default) ?: default
    }

    /**只在内存中使用*/
    @WorkerThread
    fun putInMemory(key: String, value: String) {
        memoryMap[key] = value
    }

    companion object
}
