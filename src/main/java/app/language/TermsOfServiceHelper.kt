/*
 * Builds a router request for the configured terms-of-service URL on the /main/hybrid route. On
 * the first call for the logged-in user, it also sets a persisted flag and sends a tracking event.
 */
package app.language

import app.config4.ConfigHolder
import app.json.putString
import app.log.LoggerFacade
import app.login.LoginRepository
import app.servicelocator.ServiceLoader
import app.tracking8.TrackerUtils
import com.dalveren.android.router.service.IRouterService
import com.google.gson.JsonObject
import preference.BooleanPreference

class TermsOfServiceHelper {
    companion object {
        private const val TAG = "TermsOfServiceHelper"
        private val InvalidUrlMessage = { "open terms page failed because url is invalid." }
    }
    /**
     * Read once at construction, so the preference key below stays tied to the user who was logged
     * in at that time.
     */
    private val diverId = LoginRepository.dataStore.userId()
    /**
     * Persisted per user id in the global store, so the first-click event is sent at most once for
     * each user.
     */
    private var hasClickTerms by BooleanPreference("global", "hasClickTerms_$diverId", false)
    fun openTermsOfService(accepted: Boolean) {
        val url = ConfigHolder.configManager.config.termsConfig.termsUrl
        // A blank URL is only logged: the route is skipped, but the first-click tracking below
        // still runs.
        if (url.isBlank()) {
            LoggerFacade.error(TAG, InvalidUrlMessage)
        } else {
            ServiceLoader.getService(IRouterService::class.java)
                ?.build("/main/hybrid")
                ?.putString("url", url)
                ?.build()
        }

        if (!hasClickTerms) {
            acceptTerms()
        }
    }

    private fun acceptTerms() {
        hasClickTerms = true
        val params = JsonObject()
            .putString("diver_id", diverId.toString())
            .putString("settings_type", "terms_of_service")
        TrackerUtils.instance.track("foody_driver_settings", targetType = "settings_button", operation = "click", data = params)
    }
}
