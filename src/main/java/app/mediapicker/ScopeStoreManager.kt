/*
 * Caches one ScopeStore per name and creates it on first request. Racing callers may each build
 * one, but all of them receive whichever store was put in the map first.
 */
package app.mediapicker

import androidx.annotation.AnyThread
import java.util.concurrent.ConcurrentHashMap

object ScopeStoreManager {

    private val scopeMap: ConcurrentHashMap<String, ScopeStore> by lazy {
        ConcurrentHashMap()
    }

    @AnyThread
    fun getScope(scopeName: String): ScopeStore {
        return scopeMap[scopeName] ?: ScopeStore(scopeName).let {
            // 并发时以先放入的为准
            scopeMap.putIfAbsent(scopeName, it) ?: it
        }
    }

    @AnyThread
    fun getGlobalScope() = getScope("global")

}
