/*
 * A route that opens any path in a React activity. getPath matches every path string,
 * getLaunchData packs the route's module name and the request params into React launch data, and
 * two activity classes are offered, a normal one and a transparent one.
 */
package app.react2

import android.app.Activity
import com.dalveren.android.react.impl.activity.BusinessReactActivity
import com.dalveren.android.react.impl.activity.TransparentBusinessReactActivity
import com.dalveren.react.sdk.activity.ReactActivityData
import com.google.gson.JsonObject
import filter2.RegexMatcher
import filter2.ResultMatcher
import router.AppRouteParams
import router.BaseRoute

class ReactActivityLauncher : BaseRoute() {
    override fun getLaunchData(activity: Activity?, appLink: AppRouteParams, params: JsonObject): JsonObject? {
        // The bundle name is fixed and the params object goes in as its JSON text, so {"id":1}
        // becomes the props string.
        return with(ReactActivityData.Builder()) {
            bundleName("index.bundle")
            moduleName(appLink.moduleName())
            propsString(params.toString())
            build().toJsonObject()
        }
    }

    override fun getActivity(): Class<out Activity> {
        return BusinessReactActivity::class.java
    }

    override fun getPath(): ResultMatcher {
        // The pattern .* matches any string, including an empty one.
        return RegexMatcher(".*")
    }

    override fun getTransparentActivity(): Class<out Activity>? {
        return TransparentBusinessReactActivity::class.java
    }
}
