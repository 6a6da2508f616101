package app.network10

import app.AppContextHolder

/**
 * The voice-call configuration the call server last sent (its JSON), kept across launches;
 * "{}" clears it.
 */
object CoreConfigStore {
    private const val PREFS = "calneria_core_config"
    private const val KEY = "config"

    private val prefs get() = AppContextHolder.appContext.getSharedPreferences(PREFS, 0)

    fun saveConfig(json: String) {
        prefs.edit().putString(KEY, json).apply()
    }

    fun getConfig(): String = prefs.getString(KEY, null) ?: "{}"
}
