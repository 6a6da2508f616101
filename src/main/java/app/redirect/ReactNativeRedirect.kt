/*
 * Handles reactNative redirects by opening a page through the React service. The module parameter
 * names the page, and everything after reactNative in the original path is passed on as that
 * page's parameters.
 */
package app.redirect

import com.dalveren.android.react.service.IReactService
import com.dalveren.android.react.service.openPage
import app.log.LoggerFacade
import util.parseIntOrNull
import app.servicelocator.ServiceLoader

class ReactNativeRedirect : NavigateHelper2.Callback {

    override fun handle(params: HashMap<String, String>) {
        val originalQuery = params["ORIGINAL_QUERY"] ?: return
        // Coming through NavigateHelper2, the path starts with reactNative, so startIndex is 11.
        // For example, "reactNative?module=Pay" passes "?module=Pay", with the leading '?' kept.
        val startIndex = originalQuery.indexOf("reactNative") + "reactNative".length
        val query = originalQuery.substring(startIndex)

        // A missing navigationType, or one that parseIntOrNull rejects, becomes 0.
        val navigationType = params["navigationType"]?.let { parseIntOrNull(it) } ?: 0

        val needForwardResult = try {
            // toBoolean returns true only for "true" in any letter case, and false for null or any
            // other text.
            params["__need_forward_result__"].toBoolean()
        } catch (e: Exception) {
            LoggerFacade.error("RedirectReactNativeActivity") { e.message.toString() }
            false
        }

        gotoReactNative(
            params["module"],
            navigationType,
            query,
            "web",
            0,
            needForwardResult
        )
    }

    private fun gotoReactNative(
        featureName: String?,
        navigationType: Int,
        params: String,
        from: String,
        userId: Int,
        needForwardResult: Boolean
    ) {
        // navigationType, from, userId and needForwardResult are only logged. openPage receives
        // just the feature name and the query.
        if (featureName == null) {
            LoggerFacade.error("RedirectReactNativeActivity") { "gotoReactNativeActivity featureName is null" }
            return
        }
        LoggerFacade.debug("RedirectReactNativeActivity") { "gotoReactNativeActivity $featureName $navigationType $params  $from $userId $needForwardResult" }
        val service = ServiceLoader.getService(IReactService::class.java)
        service?.openPage(featureName, params)
    }
}
