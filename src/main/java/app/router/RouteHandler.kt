package app.router

import android.app.Activity
import xc.k

/**
 * Implementations receive the current activity; parameters may be null when none are supplied.
 */
interface RouteHandler {
    fun handleRoute(activity: Activity, path: String, parameters: k?): Boolean
}
