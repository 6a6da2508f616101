/*
 * Like NavigationDispatcher, but every parameter is nullable, so implementations must handle
 * nulls.
 */
package app.navigation

import android.app.Activity
import com.google.gson.JsonObject
import routing.NavigationPath

interface NavigationHandler {
    fun onNavigate(activity: Activity?, navigationPath: NavigationPath?, data: JsonObject?)
}
