package app.language

import android.content.Context
import android.content.res.Configuration
import app.AppContextHolder
import java.util.Locale

/**
 * The app's language: the code the driver picked on the language screen (kept in the app's
 * preferences), the Locale it stands for, and the context/resources configured with it. Codes go
 * to the server as they are (client-language header, login, config requests).
 */
object LanguageManager {

    const val ENGLISH = "en"
    const val MALAY = "ms-my"
    const val SIMPLIFIED_CHINESE = "zh-Hans"

    private const val PREF_FILE = "app_language"
    private const val KEY_LANGUAGE_CODE = "language_code"

    // Kotlin callers use both LanguageManager.x and LanguageManager.instance.x; Java reads the field.
    @JvmField
    val instance: LanguageManager = this

    private val supported = linkedMapOf(
        ENGLISH to Locale("en"),
        MALAY to Locale("ms", "MY"),
        SIMPLIFIED_CHINESE to Locale.SIMPLIFIED_CHINESE
    )

    private val prefs
        get() = AppContextHolder.getAppContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)

    /**
     * The saved code; before the driver picks one, the device language when the app has it, else
     * English.
     */
    fun getLanguageCode(): String {
        return prefs.getString(KEY_LANGUAGE_CODE, null)?.takeIf { it in supported } ?: deviceLanguageCode()
    }

    val languageCode: String
        @JvmName("languageCodeValue") get() = getLanguageCode()

    fun setLanguageCode(code: String) {
        require(code in supported) { "unsupported language $code" }
        prefs.edit().putString(KEY_LANGUAGE_CODE, code).apply()
    }

    fun getCurrentLocale(): Locale = supported.getValue(getLanguageCode())

    val currentLocale: Locale
        @JvmName("currentLocaleValue") get() = getCurrentLocale()

    private fun deviceLanguageCode(): String {
        val device = Locale.getDefault()
        return when (device.language) {
            "ms" -> MALAY
            "zh" -> SIMPLIFIED_CHINESE
            else -> ENGLISH
        }
    }

    /**
     * Puts the current locale into the context's resources (and the JVM default), so that strings
     * read from them afterwards come in the chosen language.
     */
    @Suppress("DEPRECATION")
    fun refreshLocale(context: Context) {
        val locale = getCurrentLocale()
        Locale.setDefault(locale)
        val resources = context.resources
        val config = Configuration(resources.configuration)
        if (config.locales.get(0) == locale) {
            return
        }
        config.setLocale(locale)
        resources.updateConfiguration(config, resources.displayMetrics)
    }

    /**
     * A context whose configuration carries the current locale (used to wrap activity and service
     * base contexts).
     */
    fun createLocalizedContext(context: Context): Context {
        val config = Configuration(context.resources.configuration)
        config.setLocale(getCurrentLocale())
        return context.createConfigurationContext(config)
    }
}
