package com.dalveren.react.sdk.bridge.modules.ui.navigate

import android.app.Activity
import app.json.parseJsonObjectSafely
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import navigation.Navigator
import routing.NavigationPath

/** The navigation module's worker: opens, replaces and closes pages through the app's navigator. */
open class NavigateHelper(private val navigator: Navigator?) : ReactBaseModuleHelper() {

    /** Opens [path] as a new page by the routes of [type] (0: the link decides); [data] (JSON) is its launch data. */
    @JvmOverloads
    open fun push(activity: Activity?, path: String?, data: String?, type: Int = 0) {
        activity ?: return
        navigator?.push(activity, NavigationPath.parse(path, type), parseJsonObjectSafely(data))
    }

    /** Opens [path] in place of the current page. */
    open fun jump(activity: Activity?, path: String?) {
        activity ?: return
        navigator?.jump(activity, NavigationPath.parse(path))
    }

    /** Closes the current page, handing [data] (JSON) back. */
    open fun pop(activity: Activity?, data: String?) {
        activity ?: return
        navigator?.pop(activity, parseJsonObjectSafely(data))
    }

    /** Opens a page by its link ([navigatePath]) with [pushExtra] (JSON) as its data. */
    open fun navigateEldaNor(activity: Activity?, navigatePath: String?, pushExtra: String?) {
        push(activity, navigatePath, pushExtra)
    }
}
