package network.ip

import kv.cache.PreferencesCache

/** The DNS layer's saved switches. */
object FeedbackConfig {
    private val prefs by lazy { PreferencesCache.getPreferences("dns_config") }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)
}
