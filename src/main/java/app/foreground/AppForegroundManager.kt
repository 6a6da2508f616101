/*
 * Works out whether any activity is visible by counting activity start and stop callbacks, and
 * tells registered listeners when the first activity starts and the last one stops. Adding a
 * listener attaches this object to the application's lifecycle callbacks once. Removing the last
 * listener detaches it and resets the count. A return after at least 30 minutes in the background
 * also starts a new session, reports through the launch module and restarts the custom module. All
 * state is in unsynchronized fields; updateActivityState is marked @MainThread, and listener
 * changes run in coroutines on the immediate dispatcher.
 */
package app.foreground

import android.app.Activity
import android.app.ActivityManager
import androidx.annotation.MainThread
import app.context4.AppContextHolder
import app.handler.ErrorReporter
import app.handler.SafeGlobalScope
import app.handler.toDispatcher
import app.service.ServiceRegistry
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.launch.LaunchModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.threads.DispatchType
import kotlinx.coroutines.launch
import launch.timesync.LaunchTimeSync
import lifecycle.ActivityCallbacks
import session.SessionStarter
import util.createLazy

object AppForegroundManager : ActivityCallbacks {

    /**
     * Set only inside the listener loop, so it changes only when at least one listener is
     * registered.
     */
    var lastForegroundTime: Long = 0L
    /**
     * Starts at 0, so the first start at any real wall-clock time passes the 30-minute check
     * unless LaunchTimeSync.isLaunching is true.
     */
    var lastBackgroundTime: Long = 0L
    private var foreground: Boolean = false

    // 用于标记是否已经注册过 ActivityLifecycleCallbacks
    private var callbacksRegistered: Boolean = false

    private fun getProcessInfo(): ActivityManager.RunningAppProcessInfo {
        return ActivityManager.RunningAppProcessInfo().also {
            ActivityManager.getMyMemoryState(it)
        }
    }

    /**
     * A lower importance value means more important, so any value up to IMPORTANCE_FOREGROUND
     * counts as foreground; returns null when the memory-state query throws.
     */
    fun isProcessForeground(): Boolean? {
        return try {
            getProcessInfo().importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } catch (error: Throwable) {
            null
        }
    }

    /** Uptime (ms) at which the current session started. */
    fun getStartUptime(): Long = SessionStarter.startUptime

    fun isForeground(): Boolean {
        return foreground
    }

    /**
     * For example, lastForegroundTime 1000 and now 4000 give 3000; the result is 0 when the
     * process is not foreground, the query failed (null), or no foreground time was ever recorded.
     */
    fun getForegroundDuration(): Long {
        return if (isProcessForeground() == true && lastForegroundTime != 0L) {
            System.currentTimeMillis() - lastForegroundTime
        } else {
            0L
        }
    }

    /**
     * A list rather than a set, so two started instances of the same class add two entries, and
     * each stop removes just one of them.
     */
    private val activityNames: MutableList<String> by createLazy {
        mutableListOf()
    }

    private val listeners: MutableSet<ForegroundListener> by createLazy {
        mutableSetOf()
    }

    @MainThread
    fun updateActivityState(activityName: String, activityStarting: Boolean, nowMs: Long) {
        if (activityStarting) {
            if (activityNames.isEmpty()) {
                foreground = true

                // 在后台超过30分钟后回到前台，开启新的会话
                if (nowMs - lastBackgroundTime >= 30 * 60 * 1000 && !LaunchTimeSync.isLaunching) {
                    LLog.info("AppForegroundMgr", "back return to foreground, start a new session")
                    SessionStarter.run()
                    // runCatching keeps a failing report from stopping the restart; an exception
                    // from restart reaches the caller's catch instead.
                    runCatching {
                        ServiceRegistry.get<LaunchModuleApi>()?.reportNow(6)
                    }
                    ServiceRegistry.get<CustomModuleApi>()?.restart(true, true)
                }
                for (listener in listeners) {
                    lastForegroundTime = nowMs
                    // Each listener's failure is reported separately, so the remaining listeners
                    // are still notified.
                    try {
                        listener.onForeground(activityName)
                    } catch (error: Throwable) {
                        ErrorReporter.report(error)
                    }
                }
            }

            activityNames.add(activityName)
        } else {
            activityNames.remove(activityName)

            // This check also runs when the removed name was never present, so a stop without a
            // matching start while the list is empty notifies listeners again.
            if (activityNames.isEmpty()) {
                foreground = false

                if (LLog.isDebug()) {
                    LLog.info("MonkeyTest", "current page id is Background")
                }

                for (listener in listeners) {
                    lastBackgroundTime = nowMs
                    try {
                        listener.onBackground(activityName)
                    } catch (error: Throwable) {
                        ErrorReporter.report(error)
                    }
                }
            }
        }
    }

    @MainThread
    override fun onActivityStarted(activity: Activity) {
        try {
            val activityName = activity.javaClass.simpleName
            val started = true
            val nowMs = System.currentTimeMillis()
            updateActivityState(activityName, started, nowMs)
        } catch (error: Throwable) {
            ErrorReporter.report(error)
        }
    }

    @MainThread
    override fun onActivityStopped(activity: Activity) {
        try {
            val activityName = activity.javaClass.simpleName
            val started = false
            val nowMs = System.currentTimeMillis()
            updateActivityState(activityName, started, nowMs)
        } catch (error: Throwable) {
            ErrorReporter.report(error)
        }
    }

    // 注册回调方法
    fun registerListener(listener: ForegroundListener) {
        // If no application is available yet, the listener is still stored, and callbacks are only
        // attached by a later call that finds the application.
        SafeGlobalScope.launch(DispatchType.IMMEDIATE.toDispatcher()) {
            LLog.info("AppForegroundMgr", "registerForegroundListener")
            listeners.add(listener)
            val application = AppContextHolder.getApplication()
            if (application != null) {
                if (!callbacksRegistered) {
                    application.registerActivityLifecycleCallbacks(this@AppForegroundManager)
                    callbacksRegistered = true
                }
            }
        }
    }

    // 移除回调方法
    fun unregisterListener(listener: ForegroundListener) {
        SafeGlobalScope.launch(DispatchType.IMMEDIATE.toDispatcher()) {
            LLog.info("AppForegroundMgr", "unRegisterForegroundListener")
            listeners.remove(listener)
            val application = AppContextHolder.getApplication()
            if (application != null) {
                // Callbacks stop with the last listener. activityNames is cleared, so later
                // counts start from an empty state.
                if (listeners.size == 0 && callbacksRegistered) {
                    LLog.warn("AppForegroundMgr", "member size is 0")
                    application.unregisterActivityLifecycleCallbacks(this@AppForegroundManager)
                    callbacksRegistered = false
                    activityNames.clear()
                    foreground = false
                }
            }
        }
    }


}
