/*
 * Routes redirect paths. Paths that AppRouteParams reports as app routes go to an AppRedirector
 * built from the React service's navigator. Other paths are split at '?' into a protocol and a
 * query, then dispatched to a registered Callback, where reactNative is the only entry. External
 * links open either in a custom tab or through an ACTION_VIEW intent. The handler map and the
 * redirector are set up once, when the object is first initialized. If no navigator exists at that
 * point, app-route redirects do nothing.
 */
package app.redirect

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.browser.customtabs.CustomTabsIntent
import com.google.gson.JsonObject
import router.AppRouteParams
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.web.sdk.bridge.protocol.externallink.OpenExternalLinkRequest
import java.net.URLDecoder
import app.log.LoggerFacade
import navigation.Navigator
import app.router.TokenParser
import app.servicelocator.ServiceLoader

object NavigateHelper2 {
    /**
     * The service is looked up on the first read of reactService. Callers use ?. on it, so the
     * lookup can yield null.
     */
    private val serviceLazy = fastLazy { ServiceLoader.getService(IReactService::class.java) }
    val reactService get() = serviceLazy.value
    val navigator: Navigator? get() = reactService?.navigator

    /**
     * This property must stay declared above handlers. Its null initializer runs first, and then
     * the handlers block assigns it. If it were declared after handlers, the null would overwrite
     * that assignment.
     */
    private var paymentExtraData: AppRedirector? = null

    private val handlers = HashMap<String, Callback>().also {
        it["reactNative"] = ReactNativeRedirect()
        navigator?.let { base -> paymentExtraData = AppRedirector(base) }
    }

    /**
     * Returns 1 when the link launched. Returns 0 when the URL is null or no activity can handle
     * it. The activity is finished only after a successful launch, and only when popSelf is set.
     */
    fun openExternalLink(openExternalLinkRequest: OpenExternalLinkRequest, activity: Activity): Int {
        try {
            if (openExternalLinkRequest.getUrl() == null) {
                return 0
            }
            val uri = Uri.parse(openExternalLinkRequest.getUrl())
            // Only URLs starting with http, which includes https, use the custom tab. Other
            // schemes go to an implicit ACTION_VIEW intent.
            if (openExternalLinkRequest.isUseInAppBrowser() && openExternalLinkRequest.getUrl().startsWith("http")) {
                CustomTabsIntent.Builder()
                    .setShowTitle(openExternalLinkRequest.isShowInAppBrowserTitle()).build()
                    .launchUrl(activity, uri)
            } else {
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
            if (openExternalLinkRequest.isPopSelf()) {
                activity.finish()
            }
            return 1
        } catch (unused: ActivityNotFoundException) {
            return 0
        }
    }

    /**
     * Splits on '&' and then on '=', URL-decoding both sides. Pairs without exactly one '=' are
     * skipped, so "a=1&b&c=2=3" gives {a=1}. A repeated key keeps its last value.
     */
    @Throws(Exception::class)
    private fun parseQuery(query: String): HashMap<String, String> {
        val queries = query.split("&")
        val params = HashMap<String, String>()
        for (q in queries) {
            val tmp = q.split("=")
            if (tmp.size == 2) {
                params[decodeParam(tmp[0]) ?: break] = decodeParam(tmp[1]) ?: break
            }
        }
        return params
    }

    @Throws(Exception::class)
    private fun dispatchToHandler(
        protocol: String,
        path: String,
        query: String,
        needForwardResult: Boolean
    ) {
        val h = handlers[protocol]
        val params = parseQuery(query)
        // The whole path, not just the query, is stored under ORIGINAL_QUERY, and the flag is
        // stored as "true" or "false". These reserved keys replace any query parameter with the
        // same name.
        params["ORIGINAL_QUERY"] = path
        params["__need_forward_result__"] =
            needForwardResult.toString()
        if (h != null) {
            h.handle(params)
            return
        }
        LoggerFacade.error("FoodyNavigateHelper") { "do not support action $h" }
    }

    fun redirect(
        activity: Activity?,
        path: String?,
        key: JsonObject?,
        needForwardResult: Boolean
    ) {
        if (path.isNullOrEmpty()) {
            LoggerFacade.error("FoodyNavigateHelper") { "doRedirect path is empty" }
            return
        }
        if (activity == null) {
            LoggerFacade.error("FoodyNavigateHelper") { "doRedirect activity is null" }
            return
        }
        LoggerFacade.debug("FoodyNavigateHelper") { "redirect $path ${key?.toString()}" }
        // TokenParser.defaultParams is used when no key is given.
        val paymentExtra = key?.toString() ?: TokenParser.defaultParams
        // App routes get the key's JSON text or the default params, and they never reach the
        // protocol handlers. needForwardResult matters only on the handler path.
        val isPaymentRequest = AppRouteParams(path).isAppRoute()
        if (isPaymentRequest) {
            paymentExtraData?.redirect(activity, path, paymentExtra)
            return
        }
        redirectForAppPath(path, needForwardResult)
    }

    private fun redirectForAppPath(path: String, needForwardResult: Boolean) {
        if (TextUtils.isEmpty(path)) return
        // For "reactNative?module=Pay&x=1", the protocol is reactNative and the query is
        // module=Pay&x=1. Text after a second '?' is not passed as the query.
        val parts = path.split("?")
        val protocol = parts[0]
        val query = if (parts.size > 1) parts[1] else ""
        try {
            if (handlers.containsKey(protocol)) {
                dispatchToHandler(protocol, path, query, needForwardResult)
            } else {
                LoggerFacade.error("FoodyNavigateHelper") { "redirectForAppPath unknow protocol" }
            }
        } catch (ex: Exception) {
            LoggerFacade.error("FoodyNavigateHelper") { "redirectForAppPath: ${ex.message}" }
        }
    }

    /**
     * If the UTF-8 decode throws, for example on a malformed % escape, the default-charset decode
     * is tried. An exception from that call propagates up to redirectForAppPath's catch.
     */
    private fun decodeParam(s: String): String? {
        try {
            return URLDecoder.decode(s, "UTF-8")
        } catch (ex: Exception) {
            return URLDecoder.decode(s)
        }
    }

    interface Callback {
        fun handle(params: HashMap<String, String>)
    }

    /**
     * Uses the same AppRedirector as app-route redirects, and does nothing when no navigator was
     * available at initialization.
     */
    fun sendPaymentExtraData(activity: Activity, extraData: String, currentToken: String) {
        paymentExtraData?.redirect(activity, extraData, currentToken)
    }
}
