package preference

import android.content.SharedPreferences
import kv.cache.PreferencesCache
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the named preferences file under key; reads give defaultValue until a value
 * is written. Booleans, numbers and strings are stored as themselves.
 */
open class PreferenceDelegate<T>(
    private val fileName: String,
    private val key: String,
    private val defaultValue: T
) : ReadWriteProperty<Any?, T> {

    private val prefs: SharedPreferences get() = PreferencesCache.getPreferences(fileName)

    @Suppress("UNCHECKED_CAST")
    fun get(): T {
        val p = prefs
        return when (defaultValue) {
            is Boolean -> p.getBoolean(key, defaultValue)
            is Int -> p.getInt(key, defaultValue)
            is Long -> p.getLong(key, defaultValue)
            is Float -> p.getFloat(key, defaultValue)
            is String -> p.getString(key, defaultValue)
            else -> throw IllegalArgumentException("unsupported preference type for $key")
        } as T
    }

    fun set(value: T) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is String -> editor.putString(key, value)
            null -> editor.remove(key)
            else -> throw IllegalArgumentException("unsupported preference type for $key")
        }
        editor.apply()
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = set(value)
}

class BooleanPreference(fileName: String, key: String, default: Boolean) :
    PreferenceDelegate<Boolean>(fileName, key, default)

class PrefDelegate(name: String, key: String, defaultValue: String) :
    PreferenceDelegate<String>(name, key, defaultValue)

class LongPreference(fileName: String, key: String, default: Long) :
    PreferenceDelegate<Long>(fileName, key, default)
