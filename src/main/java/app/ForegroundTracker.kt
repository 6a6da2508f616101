/*
 * Follows activity lifecycles to know which activity is resumed, which activities are alive, and
 * whether the app is foreground. Nothing updates until register installs ActivityCallbacks on the
 * Application. A start counter drives foreground and background transitions, which are pushed to
 * listeners. Resumes also wake coroutines suspended in awaitActivity.
 */
package app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.annotation.MainThread
import java.util.LinkedList
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object ForegroundTracker {


    interface ForegroundListener {
        /**切换到前台*/
        fun onForeground()

        /**切换到后台*/
        fun onBackground()
    }

    private val currentActivityRef = AtomicReference<Activity?>()

    /**
     * Holds every created, not yet destroyed activity, in creation order.
     */
    private val activities =LinkedList<Activity>()
    private var foreground = false

    val listeners = LinkedList<ForegroundListener>()

    @MainThread
    fun addListener(listener: ForegroundListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    @MainThread
    fun addStickyListener(listener: ForegroundListener, isSticky: Boolean) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            if (isSticky) {
                // Sticky registration replays the current state right away, so the listener does
                // not wait for the next transition.
                if (foreground) {
                    listener.onForeground()
                } else {
                    listener.onBackground()
                }
            }
        }
    }

    @MainThread
    fun removeListener(listener: ForegroundListener) {
        listeners.remove(listener)
    }

    @MainThread
    fun finishAllActivities() {
        if (!activities.isEmpty()) {
            // Iterates a copy so that onActivityDestroyed removing entries cannot alter the list
            // being walked.
            val tmpList = LinkedList<Activity>(activities)
            for (activity in tmpList) {
                activity.finish()
            }
        }
    }
    private val activityWaiters = ConcurrentLinkedQueue<Continuation<Activity>>()
    @MainThread
    suspend fun awaitActivity(): Activity {
        return suspendCoroutine<Activity> {
            val topActivity = currentActivityRef.get()
            // Returns at once if an activity is resumed; otherwise the continuation waits for the
            // next onActivityResumed.
            if (topActivity != null) {
                it.resume(topActivity)
            } else {
                activityWaiters.add(it)
            }
        }
    }

    @MainThread
    fun getCurrentActivity(): Activity?{
        return currentActivityRef.get()
    }

    @MainThread
    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(ActivityCallbacks())
    }

    fun isForeground(): Boolean {
        return foreground
    }

    private fun notifyWaiters(activity: Activity) {
        for (tmpCont in activityWaiters) {
            tmpCont.resume(activity)
        }
        // Cleared after resuming so each continuation is resumed only once.
        activityWaiters.clear()
    }

    private fun dispatchForegroundChanged(changeToFront: Boolean) {
        // The flag is set before listeners run, so isForeground already reports the new state
        // inside their callbacks.
        foreground = changeToFront
        if (changeToFront) {
            for (listener in listeners) {
                listener.onForeground()
            }
        } else {
            for (listener in listeners) {
                listener.onBackground()
            }
        }
    }

    private class ActivityCallbacks : Application.ActivityLifecycleCallbacks {

        /**
         * Counts started and not yet stopped activities across the app.
         */
        val startCount = AtomicInteger(0)

        override fun onActivityPaused(activity: Activity) {
            // Clears only when the paused activity is still the current one, so a reference set by
            // another activity's resume stays.
            if (currentActivityRef.get() == activity) {
                currentActivityRef.set(null)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            currentActivityRef.set(activity)
            notifyWaiters(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            // Example: A starts (1, foreground), B starts (2), A stops (1), B stops (0,
            // background); only the 0-to-1 and 1-to-0 edges notify.
            if(startCount.incrementAndGet()==1){
                dispatchForegroundChanged(true)
            }
        }

        override fun onActivityStopped(activity: Activity) {
            if(startCount.decrementAndGet()==0){
                dispatchForegroundChanged(false)
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activities.add(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            activities.remove(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

    }
}
