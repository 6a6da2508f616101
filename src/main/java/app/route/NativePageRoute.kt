/*
 * Route that matches every path and hijacks navigation instead of starting MainActivity normally.
 * It builds a URI from the native deep-link base URL and the route path, then hands that URI to
 * DeepLinkManager.
 */
package app.route

import android.app.Activity
import android.net.Uri
import app.AppContextHolder
import app.log.LoggerFacade
import app.support2.DeepLinks
import com.dalveren.foody.driver.MainActivity
import com.google.gson.JsonObject
import deeplink.DeepLinkManager
import filter2.RegexMatcher
import filter2.ResultMatcher
import router.AppRouteParams
import router.BaseRoute

class NativePageRoute : BaseRoute() {

    override fun getActivity(): Class<out Activity> = MainActivity::class.java

    /**
     * Returning true marks this route as hijacked, so doHijackedNavigation below does the
     * navigation.
     */
    override fun isHijacked(): Boolean = true

    override fun getPath(): ResultMatcher = RegexMatcher(".*")

    override fun doHijackedNavigation(
        activity: Activity?,
        appLink: AppRouteParams?,
        params: JsonObject?,
        isHandled: Boolean,
        showLoading: Boolean
    ) {
        // Without route params there is no path to build a URI from, so nothing happens.
        if (appLink == null) return
        // A leading slash in appLink.path would produce a double slash after the base URL.
        val uri = Uri.parse("${DeepLinks.nativeBaseUrl}/${appLink.path}")
        LoggerFacade.info("NativePageRoute") { uri.toString() }
        // When no activity is passed, the application context is used for the deep link.
        val context = activity ?: AppContextHolder.appContext()
        DeepLinkManager.handleDeepLink(context, uri)
    }

    companion object {
    }
}
