/*
 * Caches one multi-process MMKV instance per preference name. The instance is created on the first
 * request and reused by every later call.
 */
package kv.cache

import android.content.SharedPreferences
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

internal object PreferencesCache {
    /** Callers also reach the cache as PreferencesCache.instance. */
    val instance: PreferencesCache get() = this

    private val prefsByName = ConcurrentHashMap<String, AtomicReference<SharedPreferences?>>()

    fun getPreferences(prefName: String): SharedPreferences {
        prefsByName.putIfAbsent(prefName, AtomicReference(null))
        val prefsRef = prefsByName[prefName]
        var prefs = prefsRef!!.get()
        if (prefs == null) {
            // If two threads race here, compareAndSet keeps only the first stored instance and
            // both threads return it, so each name maps to one object.
            prefsRef.compareAndSet(null, MMKV.mmkvWithID(prefName, MMKV.MULTI_PROCESS_MODE))
            prefs = prefsRef.get()
        }
        return prefs!!
    }
}
