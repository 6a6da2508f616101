package com.dalveren.android.dorrovik.launcher

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.AppContextHolder
import app.servicelocator.ServiceLoader
import app.tasks2.BasePopTask
import com.dalveren.android.dorrovik.IDorroVik
import pop.Pop
import popup.PopupConfig

/**
 * A pop shown in its own PopActivity (/pop/order): show() starts the activity, which finds this
 * pop by its PopupInfo; hidePop() finishes it. The activity is caught by the lifecycle callbacks
 * while it creates, so the plugin's panel can be built on it.
 */
class PopActivityLauncher(config: PopupConfig) : Pop(config) {

    private var host: BasePopTask? = null
    private var hidden = false

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (activity is BasePopTask && activity.getInfo() == popInfo()) {
                host = activity
            }
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    private val application: Application
        get() = AppContextHolder.accessor.app

    override fun getTarget(): String = "activity"

    override fun activity(): Activity? = host

    override fun show() {
        application.registerActivityLifecycleCallbacks(callbacks)
        ServiceLoader.getService(IDorroVik::class.java)?.jumpPopActivity(popInfo())
        notifyShow()
    }

    override fun hidePop() {
        val activity = host
        if (activity != null && !activity.isFinishing) {
            activity.finalFinish()
        } else {
            onHostDestroyed()
        }
    }

    /** Called once the pop's activity is destroyed (or was never there). */
    fun onHostDestroyed() {
        if (hidden) return
        hidden = true
        host = null
        application.unregisterActivityLifecycleCallbacks(callbacks)
        notifyHide()
    }
}
