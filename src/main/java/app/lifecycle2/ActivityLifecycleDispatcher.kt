/*
 * As an Application.ActivityLifecycleCallbacks implementation, this lets ActivityEventRouter
 * follow Activities without each Activity reporting itself. The created, started, stopped and
 * save-state callbacks return Unit and have no effect.
 */
package app.lifecycle2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import lifecycle.ActivityEventRouter

/**
 * Forwards the resumed, paused and destroyed events of every Activity to
 * [ActivityEventRouter]; the other callbacks do nothing.
 */
class ActivityLifecycleDispatcher : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) {
        ActivityEventRouter.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        ActivityEventRouter.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        ActivityEventRouter.onActivityDestroyed(activity)
    }
}
