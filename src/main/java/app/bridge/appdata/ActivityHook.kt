/*
 * Receives activity pause and resume callbacks; both handlers have empty bodies and take no
 * action.
 */
package app.bridge.appdata

import android.app.Activity

object ActivityHook {

    fun onActivityPaused(activity: Activity) {

    }

    fun onActivityResumed(activity: Activity) {

    }
}
