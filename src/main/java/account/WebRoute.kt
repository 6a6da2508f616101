/*
 * Routes any path to ToBWebActivity, with the incoming app link as serialized WebData launch data.
 */
package account

import android.app.Activity
import com.dalveren.tob.acc.ToBWebActivity
import com.google.gson.JsonObject
import filter2.RegexMatcher
import filter2.ResultMatcher
import router.AppRouteParams
import router.BaseRoute
import json.toJsonObject

class WebRoute : BaseRoute() {
    /**
     * The activity and params arguments are ignored; only appLink.appLink feeds the launch data.
     */
    override fun getLaunchData(activity: Activity, appLink: AppRouteParams, params: JsonObject): JsonObject? {
        return ToBWebActivity.WebData(appLink.appLink).toJsonObject()
    }
    override fun getActivity(): Class<out Activity> = ToBWebActivity::class.java
    /**
     * The pattern .* accepts any path string, so this route matches whatever reaches it.
     */
    override fun getPath(): ResultMatcher = RegexMatcher(".*")
    override fun getTransparentActivity(): Class<out Activity> = ToBWebActivity::class.java
}
