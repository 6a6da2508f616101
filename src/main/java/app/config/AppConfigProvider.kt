package app.config

import android.content.Intent

/**
 * Reads the result a closed page handed back in its result intent: the navigator's "data" extra
 * (navigation.RouteNavigator.pop), else a React page's "PushForResultPlugin_Response".
 */
class AppConfigProvider(private val intent: Intent?) {
    fun readResult(): String? =
        intent?.getStringExtra("data") ?: intent?.getStringExtra("PushForResultPlugin_Response")
}
