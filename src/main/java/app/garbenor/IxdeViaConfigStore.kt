package app.garbenor

import android.content.Context
import android.content.SharedPreferences

/**
 * Where the image CDN (IxdeVia) module keeps its last image config and the app's country between
 * runs: one SharedPreferences file, set up by [setAppContext]. Before that, reads give null and
 * writes are dropped.
 */
object IxdeViaConfigStore {
    private const val FILE = "ixdevia_config"
    private const val KEY_IMAGE_CONFIG = "image_config"
    private const val KEY_APP_COUNTRY = "app_country"

    @Volatile
    private var prefs: SharedPreferences? = null

    @JvmStatic
    fun setAppContext(context: Context?) {
        prefs = context?.applicationContext?.getSharedPreferences(FILE, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getImageConfig(): String? = prefs?.getString(KEY_IMAGE_CONFIG, null)

    @JvmStatic
    fun setImageConfig(config: String?) {
        prefs?.edit()?.putString(KEY_IMAGE_CONFIG, config)?.apply()
    }

    @JvmStatic
    fun getAppCountry(): String? = prefs?.getString(KEY_APP_COUNTRY, null)

    @JvmStatic
    fun setAppCountry(country: String?) {
        prefs?.edit()?.putString(KEY_APP_COUNTRY, country)?.apply()
    }
}
