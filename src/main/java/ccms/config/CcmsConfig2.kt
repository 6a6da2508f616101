package ccms.config

import android.content.SharedPreferences

/**
 * The APM SDK's CCMS config (remote config "luban_apms_ccms"), kept in the SDK's preferences for
 * the user it was saved for; sharedConfig holds the copy restored at start.
 */
class CcmsConfig2 {
    private var userId: String? = null

    fun setUserId(userId: String) {
        this.userId = userId
    }

    fun saveTo(prefs: SharedPreferences, userId: String) {
        prefs.edit().putString(KEY_USER, userId).apply()
    }

    fun load(prefs: SharedPreferences) {
        userId = prefs.getString(KEY_USER, null)
    }

    companion object {
        private const val KEY_USER = "ccms_user_id"

        val sharedConfig = CcmsConfig2()
    }
}
