package app.navigation

import android.app.Activity
import routing.NavigationPath
import xc.k

interface NavigationHandler {
    /**
     * Implementations receive the current activity, the target path and its payload.
     */
    fun onNavigate(activity: Activity?, navigationPath: NavigationPath?, data: k?)
}
