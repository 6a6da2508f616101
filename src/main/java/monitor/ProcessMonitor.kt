package monitor

import android.content.Context
import android.content.SharedPreferences

/** The SDK's process-wide flags, kept in its own preferences file once start() has run. */
object ProcessMonitor {
    private const val PREFS = "luban_process_monitor"

    @Volatile
    private var prefs: SharedPreferences? = null

    @JvmStatic
    fun start(context: Context) {
        if (prefs == null) {
            prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        }
    }

    /** The stored flag, [default] when it was never set; null before start(). */
    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean? = prefs?.getBoolean(key, default)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        prefs?.edit()?.putBoolean(key, value)?.apply()
    }
}
