/*
 * Route for every path that opens DriverHybridActivity and offers no transparent activity.
 * getLaunchData turns the params into WebNavigateMessage JSON, using the app link when no url is
 * given. getLaunchIntent reads a WebNavigateMessage from the intent built by the base class and
 * copies its url and navbar title into extras.
 */
package app.route

import android.app.Activity
import android.content.Intent
import app.json.fromJsonString
import app.log.LoggerFacade
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.dalveren.foody.driver.react.router.WebNavigateMessage
import com.google.gson.JsonObject
import filter2.RegexMatcher
import filter2.ResultMatcher
import json.toJsonObject
import router.AppRouteParams
import router.BaseRoute
import routerdata.readIntentData

class WebRoute : BaseRoute() {
    override fun getPath(): ResultMatcher = RegexMatcher(".*")
    override fun getActivity(): Class<out Activity> = DriverHybridActivity::class.java
    /**
     * Null means this route has no transparent activity variant.
     */
    override fun getTransparentActivity(): Class<out Activity>? = null

    override fun getLaunchIntent(
        activity: Activity?,
        appLink: AppRouteParams?,
        params: JsonObject?,
        showLoading: Boolean
    ): Intent {
        val launchIntent = super.getLaunchIntent(activity, appLink, params, showLoading)
        // Any failure to read the message is logged and treated as no message, so the base intent
        // is still returned without the extra fields.
        val message = try {
            readIntentData(launchIntent, WebNavigateMessage::class.java)
        } catch (e: Throwable) {
            LoggerFacade.error("WebRoute") { e.message.toString() }
            null
        }
        message?.also {
            // The url extra is set from the message even when the base intent already carries
            // data.
            launchIntent.putExtra("url", it.url)
            // The tt extra is added only when the message has a navbar with a non-null title.
            it.navbar?.title?.also { title ->
                launchIntent.putExtra("tt", title)
            }
        }
        return launchIntent
    }

    override fun getLaunchData(activity: Activity, appLink: AppRouteParams, params: JsonObject): JsonObject? {
        // If params don't parse, a message built from appLink.appLink is used. If they parse with an
        // empty url, appLink.appLink fills it in.
        return fromJsonString(Gsons.defaultGson(), params.toString(), WebNavigateMessage::class.java)?.apply {
            // Only an empty url is replaced, so a url given in the params is kept as it is.
            if (url.isEmpty()) {
                url = appLink.appLink
            }
        }?.toJsonObject()
            ?: WebNavigateMessage(appLink.appLink).toJsonObject()
    }

    companion object {
    }
}
