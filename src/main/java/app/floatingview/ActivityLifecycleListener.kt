/*
 * Forwards activity visibility changes to the floating view system and PendingTaskObserver: when
 * an activity starts, a floating view that is still current is shown again inside it, and when the
 * activity stops the observer is told it was detached.
 */
package app.floatingview

import android.app.Activity
import android.app.Application
import android.os.Bundle
import peldaren.PendingTaskObserver

class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
        // This call does nothing unless a current wrapper is still reachable.
        FloatingViewManager.reattachView(activity)

        PendingTaskObserver.attach(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
        PendingTaskObserver.onActivityDetached(activity)
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

}
