/*
 * Declares a route handler that reports whether it consumed a path.
 */
package app.router

import android.app.Activity
import com.google.gson.JsonObject

interface RouteHandler {
    fun handleRoute(activity: Activity, path: String, parameters: JsonObject?): Boolean
}
