/*
 * Holds two lazily built, process-wide stores for bridge data: a named SharedPreferences file and
 * a thread-safe in-memory string map, each created on first access.
 */
package app.jsbridge.data

import android.content.SharedPreferences
import app.common.LazyFactory
import kv.cache.PreferencesCache
import java.util.concurrent.ConcurrentHashMap

internal object JsBridgeStore {
    internal val preferences: SharedPreferences by LazyFactory.create {
        PreferencesCache.getPreferences(
            "JsBridgeDataStoreKV"
        )
    }

    internal val cache: ConcurrentHashMap<String, String> by LazyFactory.create {
        ConcurrentHashMap<String, String>()
    }
}
