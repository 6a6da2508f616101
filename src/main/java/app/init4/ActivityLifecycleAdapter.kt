/*
 * Implements every ActivityLifecycleListener callback with an empty body, so each activity
 * lifecycle event it receives is accepted and ignored.
 */
package app.init4

import android.app.Activity
import app.lifecycle5.ActivityLifecycleListener

class ActivityLifecycleAdapter : ActivityLifecycleListener {
    override fun onActivityCreated(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
