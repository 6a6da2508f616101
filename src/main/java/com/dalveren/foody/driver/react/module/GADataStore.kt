/*
 * Key-value storage for JavaScript, backed by ScopeStoreManager scopes. Per-driver methods use the
 * scope named by the logged-in driver ID. The *Global methods use one global scope, whatever the
 * login state. Either scope can hold a value in memory or persisted. load also falls back to a
 * module-local ConcurrentHashMap and then the "ReactKV" preferences file, and clear removes a key
 * from both. Writes and clears resolve a StatusCode JSON: one on success, zero when a
 * driver-scoped write finds no logged-in driver.
 */
package com.dalveren.foody.driver.react.module

import androidx.core.content.edit
import app.common.LazyFactory
import app.login.LoginRepository
import app.json.toJsonString
import app.mediapicker.ScopeStoreManager
import api.model.StatusCode
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import kv.cache.PreferencesCache
import java.util.concurrent.ConcurrentHashMap

@XReactModule("GADataStore")
class GADataStore(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        private const val SP_NAME = "ReactKV"

    }

    /**
     * Consulted by load only after the driver scope misses; ConcurrentHashMap holds no null
     * values, so a present key yields a non-null string.
     */
    private val mCache by LazyFactory.create { ConcurrentHashMap<String, String>() }

    /**
     * Preferences file read by load as its last fallback and cleared key by key in clear.
     */
    private val mSp by LazyFactory.create {
        PreferencesCache.getPreferences(SP_NAME) }

    @ReactMethod
    fun clear(key: String, promise: Promise) {
        // The driver scope is cleared only while a driver is logged in; the cache and preferences
        // entries are removed either way.
        getMDriverId()?.let {
            ScopeStoreManager.getScope(it).let { scope ->
                scope.removeFromMemory(key)
                scope.removePersisted(key)
            }
        }
        mCache.remove(key)
        mSp.edit {
            // Writing null for a key removes it from SharedPreferences, and edit applies the
            // change without committing synchronously.
            putString(key, null)
        }
        // Resolves status one even when the key existed nowhere.
        promise.resolve(StatusCode.createStatusOne().toJsonString())
    }

    @ReactMethod
    fun clearGlobal(key: String, promise: Promise) {
        ScopeStoreManager.getGlobalScope().let {
            it.removeFromMemory(key)
            it.removePersisted(key)
        }
        promise.resolve(StatusCode.createStatusOne().toJsonString())
    }

    @ReactMethod
    fun load(key: String, promise: Promise) {
        // Memory wins over the persisted copy, so a value from save shadows one from
        // savePersistent under the same key.
        val getDriverScoped: String? = getMDriverId()?.let {
            ScopeStoreManager.getScope(it).let { scope ->
                scope.getFromMemory(key) ?: scope.getPersisted(key)
            }
        }
        // Example: with no driver logged in, getDriverScoped is null, so the cache and then
        // preferences decide the value.
        val value: String? = getDriverScoped ?: if (mCache.containsKey(key)) {
            mCache[key]
        } else {
            mSp.getString(key, null)
        }
        if (value != null) {
            promise.resolve(value)
        } else {
            // Rejects only after every layer misses.
            promise.reject(RuntimeException("Key not found"))
        }
    }

    @ReactMethod
    fun loadGlobal(key: String, promise: Promise) {
        // Reads the global scope alone, without the cache or preferences fallbacks that load uses.
        val getGlobal = ScopeStoreManager.getGlobalScope().let {
            it.getFromMemory(key) ?: it.getPersisted(key)
        }
        if (getGlobal != null) {
            promise.resolve(getGlobal)
        } else {
            promise.reject(RuntimeException("Key not found"))
        }
    }

    @ReactMethod
    fun save(key: String, data: String, promise: Promise) {
        val scopeId = getMDriverId()
        // With no driver logged in nothing is stored, and status zero tells the caller.
        if (scopeId == null) {
            promise.resolve(StatusCode.createStatusZero().toJsonString())
            return
        }

        // Stored in memory only; use savePersistent for the persisted copy.
        ScopeStoreManager.getScope(scopeId).putInMemory(key, data)
        promise.resolve(StatusCode.createStatusOne().toJsonString())
    }

    @ReactMethod
    fun saveMemoryGlobal(key: String, data: String, promise: Promise) {
        ScopeStoreManager.getGlobalScope().putInMemory(key, data)

        promise.resolve(StatusCode.createStatusOne().toJsonString())
    }

    @ReactMethod
    fun savePersistent(key: String, data: String, promise: Promise) {
        val scopeId = getMDriverId()
        if (scopeId == null) {
            promise.resolve(StatusCode.createStatusZero().toJsonString())
            return
        }

        // Persisted copy for the driver; load still prefers any in-memory value for the same key.
        ScopeStoreManager.getScope(scopeId).putPersisted(key, data)
        promise.resolve(StatusCode.createStatusOne().toJsonString())
    }

    @ReactMethod
    fun savePersistentGlobal(key: String, data: String, promise: Promise) {
        // Needs no login, so it succeeds whatever the driver state.
        ScopeStoreManager.getGlobalScope().putPersisted(key, data)
        promise.resolve(StatusCode.createStatusOne().toJsonString())
    }

    /**
     * A missing (0) driver ID counts as no driver, so per-driver data is never stored under an empty
     * scope.
     */
    private fun getMDriverId(): String? = LoginRepository.instance.driverId.takeIf {
        // Example: driverId 42 gives the scope key "42", while 0 or a negative ID gives null.
        it > 0
    }?.toString()
}
