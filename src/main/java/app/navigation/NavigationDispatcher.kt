/*
 * Single-method contract receiving a non-null activity and navigation path, with optional JSON
 * data.
 */
package app.navigation

import android.app.Activity
import com.google.gson.JsonObject
import routing.NavigationPath

interface NavigationDispatcher {
    fun onNavigate(activity: Activity, navigationPath: NavigationPath, data: JsonObject?)
}
