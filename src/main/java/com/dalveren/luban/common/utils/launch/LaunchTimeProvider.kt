package com.dalveren.luban.common.utils.launch

import android.app.Activity
import android.app.Application
import android.os.Process
import android.os.SystemClock
import app.lifecycle.ActivityCallbacksAdapter
import com.dalveren.apm.netquality.NetQualityManager
import com.dalveren.apm.netquality.status.NetStatusListener

/**
 * The app launch as the launch monitor sees it: when the process started (uptime) and whether the
 * launch is still going on, i.e. no activity has resumed yet. Once the launch is over, the first
 * change of network after it is noted as well.
 */
object LaunchTimeProvider {
    /** Uptime (ms) at which the process started; taken when attachInfo runs if the start time can't be read. */
    @JvmField
    var LAUNCH_UPTIME_MILLS: Long = 0L

    /** True from attachInfo until the first activity resumes. */
    @JvmField
    @Volatile
    var IS_LAUNCHING: Boolean = true

    /** Whether the network changed during this process's life after the watch began. */
    @Volatile
    var networkChanged: Boolean = false
        private set

    private var attached = false

    @JvmStatic
    @Synchronized
    fun attachInfo(application: Application) {
        if (attached) return
        attached = true
        LAUNCH_UPTIME_MILLS = if (android.os.Build.VERSION.SDK_INT >= 24) {
            Process.getStartUptimeMillis()
        } else {
            SystemClock.uptimeMillis()
        }
        application.registerActivityLifecycleCallbacks(object : ActivityCallbacksAdapter() {
            override fun onActivityResumed(activity: Activity) {
                IS_LAUNCHING = false
                application.unregisterActivityLifecycleCallbacks(this)
            }

            override fun onActivityPaused(activity: Activity) {}
        })
    }

    @JvmStatic
    fun registerForNetworkChanges() {
        NetQualityManager.getStatus().register(object : NetStatusListener {
            override fun onMobile() {
                networkChanged = true
            }

            override fun onWifi() {
                networkChanged = true
            }

            override fun onDisconnect() {
                networkChanged = true
            }
        })
    }
}
