package app.navigation

import android.app.Activity
import routing.NavigationPath
import xc.k

interface NavigationDispatcher {
    /**
     * Same signature as NavigationHandler.onNavigate: activity, target path and payload.
     */
    fun onNavigate(activity: Activity, navigationPath: NavigationPath, data: k?)
}
