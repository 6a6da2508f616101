/*
 * Adapts a NavigationHandler to the NavigationDispatcher interface, passing every navigation
 * request through unchanged, including a null data object.
 */
package csat

import android.app.Activity
import app.navigation.NavigationDispatcher
import app.navigation.NavigationHandler
import com.google.gson.JsonObject
import routing.NavigationPath

internal class NavigationDelegate(private val provider: NavigationHandler) : NavigationDispatcher {
    override fun onNavigate(activity: Activity, navigationPath: NavigationPath, data: JsonObject?) {
        provider.onNavigate(activity, navigationPath, data)
    }
}
