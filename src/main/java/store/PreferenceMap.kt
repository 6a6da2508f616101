package store

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * A map kept as one JSON object under one key of shared preferences; values are stored as JSON.
 */
class PreferenceMap<K, V>(
    private val preferences: SharedPreferences,
    private val key: String,
    private val keyClass: Class<K>,
    private val valueClass: Class<V>
) {
    private val gson = Gson()

    private fun read(): JsonObject = runCatching {
        gson.fromJson(preferences.getString(key, null), JsonObject::class.java)
    }.getOrNull() ?: JsonObject()

    @Synchronized
    fun get(k: K): V? = read().get(k.toString())?.let { runCatching { gson.fromJson(it, valueClass) }.getOrNull() }

    @Synchronized
    fun put(k: K, v: V) {
        val all = read()
        all.add(k.toString(), gson.toJsonTree(v))
        preferences.edit().putString(key, all.toString()).apply()
    }

    @Synchronized
    fun remove(k: K) {
        val all = read()
        all.remove(k.toString())
        preferences.edit().putString(key, all.toString()).apply()
    }

    @Synchronized
    fun clear() {
        preferences.edit().remove(key).apply()
    }
}
