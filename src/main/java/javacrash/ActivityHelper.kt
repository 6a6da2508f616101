package javacrash

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/** The app's open activities, oldest first, for the crash protector to finish when it keeps a crash from ending the app. */
object ActivityHelper : Application.ActivityLifecycleCallbacks {
    val instance: ActivityHelper get() = this

    private val activities = CopyOnWriteArrayList<Activity>()
    @Volatile
    private var registered = false

    val topActivity: Activity? get() = activities.lastOrNull()

    fun register(app: Application) {
        if (registered) return
        registered = true
        app.registerActivityLifecycleCallbacks(this)
    }

    /** Finishes every open activity. */
    fun clearActivities() {
        activities.forEach { it.finish() }
        activities.clear()
    }

    /** Finishes the activities between the first and the top one. */
    fun finishMiddle() {
        val list = activities.toList()
        if (list.size > 2) list.subList(1, list.size - 1).forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
