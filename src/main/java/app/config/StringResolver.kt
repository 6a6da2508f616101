package app.config

import kv.cache.PreferencesCache

/**
 * The debug switch for mock login: the "login" preference "enable_mock_login" that the debug
 * screen's MockLoginViewModel writes; off until set.
 */
object StringResolver {

    val isEnabled: Boolean
        get() = PreferencesCache.getPreferences("login").getBoolean("enable_mock_login", false)
}
