package lifecycle

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Where ActivityLifecycleDispatcher hands the activities' resumed, paused and destroyed events: it
 * keeps the activity in front (resumed and not yet paused), held weakly.
 */
object ActivityEventRouter {
    @Volatile
    private var resumed: WeakReference<Activity>? = null

    /** The activity in front, or null while none is resumed. */
    val resumedActivity: Activity? get() = resumed?.get()

    fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
    }

    fun onActivityPaused(activity: Activity) {
        if (resumed?.get() === activity) resumed = null
    }

    fun onActivityDestroyed(activity: Activity) {
        if (resumed?.get() === activity) resumed = null
    }
}
