package com.renbelia.android.core.job.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import app.AppContextHolder
import com.dalveren.android.spear.SpearImpl
import com.dalveren.hamster.base.apm.base.BaseTask
import com.dalveren.luban.base.logger.LLog

/** Logs each activity's lifecycle and how long it stayed in the foreground. */
@SpearImpl
class ActivityTask : BaseTask(), Application.ActivityLifecycleCallbacks {
    private val resumedAt = HashMap<Int, Long>()
    private var application: Application? = null

    override fun name() = "activity"

    override fun start() {
        if (application != null) return
        application = runCatching { AppContextHolder.getApplication() }.getOrNull()
        application?.registerActivityLifecycleCallbacks(this)
    }

    override fun stop() {
        application?.unregisterActivityLifecycleCallbacks(this)
        application = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
        LLog.info(TAG, "${activity.javaClass.simpleName} created")

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) {
        resumedAt[System.identityHashCode(activity)] = SystemClock.uptimeMillis()
    }

    override fun onActivityPaused(activity: Activity) {
        val since = resumedAt.remove(System.identityHashCode(activity)) ?: return
        LLog.info(TAG, "${activity.javaClass.simpleName} stayed ${SystemClock.uptimeMillis() - since} ms")
    }

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) =
        LLog.info(TAG, "${activity.javaClass.simpleName} destroyed")

    companion object {
        private const val TAG = "ActivityTask"
    }
}
