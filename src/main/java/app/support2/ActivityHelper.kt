/*
 * Singleton whose handleActivity accepts an activity and takes no action.
 */
package app.support2

import android.app.Activity

object ActivityHelper {

    val instance: ActivityHelper
        get() = this

    fun handleActivity(activity: Activity) {
        // Intentionally does nothing.
    }
}
