package deeplink

import android.content.Context
import android.net.Uri
import android.util.Patterns
import app.log.LoggerFacade

object DeepLinkManager {
    private var config: DeepLinkConfig = DeepLinkConfig()

    /** The app's deep link settings (DeepLinkInitTask registers them at start). */
    fun registerConfig(config: DeepLinkConfig) {
        this.config = config
    }

    fun getConfig(): DeepLinkConfig = config
    fun isAppScheme(uri: Uri): Boolean {
        // A blank configured host never matches, so the default config rejects every app-scheme
        // uri.
        return "foody" == uri.scheme &&
                config.host.isNotBlank() &&
                config.host == uri.host
    }

    fun isWebUrl(uri: Uri): Boolean {
        return setOf("http", "https").contains(uri.scheme)
                && Patterns.WEB_URL.matcher(uri.toString()).matches()
    }

    fun handleDeepLink(context: Context, uri: Uri) {
        LoggerFacade.d(TAG) { "process deeklink. uri = $uri" }
        // Processors are tried in list order and the first whose matches accepts the uri wins;
        // with no match the link is dropped.
        val processor = config.processors.firstOrNull { it.matches(uri) }
        processor?.process(context, uri)
    }

    /**
     * App-scheme links are checked first; http/https links pass only when allowWebUrl is set and
     * the whole string matches WEB_URL.
     */
    fun verifyUri(uri: Uri, allowWebUrl: Boolean = true): Boolean {
        return when {
            isAppScheme(uri) -> {
                LoggerFacade.d(TAG) { "uri verified success. it's a deeplink uri." }
                true
            }
            allowWebUrl && isWebUrl(uri) -> {
                LoggerFacade.d(TAG) { "uri verified success. it's a http/https uri." }
                true
            }
            else -> {
                LoggerFacade.d(TAG) { "uri verify failed. uri = $uri." }
                false
            }
        }
    }

    private const val TAG = "DeepLinkManager"
}
