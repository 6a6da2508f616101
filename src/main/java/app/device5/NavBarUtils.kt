/*
 * Decides visibility by comparing each started activity's bottom system-window inset with a nav
 * bar height read once, on first use. register must run with the Application to install the
 * lifecycle callbacks. These callbacks attach an insets listener to every started activity and
 * detach it when the activity stops. All activities share navBarVisible, and listeners are told
 * only when that state flips.
 */
package app.device5

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import androidx.annotation.MainThread
import app.AppContextHolder
import display.DensityUtils
import app.log.LoggerFacade
import java.util.LinkedList

/**
 * Tracks navigation bar visibility from window insets and notifies listeners on changes.
 */
internal object NavBarUtils {
    private val supported: Boolean
    private val navBarHeight: Int
    private val listeners: LinkedList<NavBarListener>
    /**
     * Volatile lets reads on other threads see the latest value written by the main-thread insets
     * callback.
     */
    @Volatile
    var navBarVisible: Boolean = false
        private set

    /**
     * Runs on first access to NavBarUtils, so AppContextHolder.context must already be set by
     * then.
     */
    init {
        supported = DensityUtils.isNavBarSupported(AppContextHolder.context)
        navBarHeight = DensityUtils.navBarHeightFor(AppContextHolder.context)
        listeners = LinkedList()
    }

    /**
     * With support present, the bar visible and a height of 126, this returns 126; any other
     * combination returns 0.
     */
    fun getVisibleNavBarHeight(): Int {
        if (!supported) {
            return 0
        }
        return if (navBarVisible) navBarHeight else 0
    }

    private fun notifyStateChange(show: Boolean) {
        LoggerFacade.info(TAG) { "notifyNavBarStateChange: show = $show" }
        // Listeners are called synchronously, in the order they were added.
        listeners.forEach {
            if (show) {
                it.onNavBarShown()
            } else {
                it.onNavBarHidden()
            }
        }
    }

    @MainThread
    fun addListener(listener: NavBarListener) {
        listeners.add(listener)
    }

    @MainThread
    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(NavBarInsetsCallbacks())
    }

    internal interface NavBarListener {
        fun onNavBarShown()
        fun onNavBarHidden()
    }

    private class NavBarInsetsCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            // The listener is installed on every start and insets are requested right after, so
            // navBarVisible follows the most recently started activity instead of staying stale.
            activity.window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                onApplyInsets(v, insets)
            }
            // dispatch the current insets to the listener
            activity.window.decorView.requestApplyInsets()
        }

        override fun onActivityStopped(activity: Activity) {
            // Removing the listener keeps a stopped activity's insets from overwriting the shared
            // state.
            activity.window.decorView.setOnApplyWindowInsetsListener(null)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        companion object {
            fun onApplyInsets(v: View, windowInsets: WindowInsets): WindowInsets {
                // Calling the view's own handler first keeps its normal inset handling, and its
                // return value, not the raw insets, is passed back.
                val result = v.onApplyWindowInsets(windowInsets)
                val bottomInsets = windowInsets.systemWindowInsetBottom
                // Only an exact match counts as shown. With a height of 126, an inset of 126 means
                // shown, while 0 or any larger value means hidden.
                val navBarShown = bottomInsets == navBarHeight
                if (navBarShown != navBarVisible) {
                    navBarVisible = navBarShown
                    notifyStateChange(navBarShown)
                }
                return result
            }
        }
    }
}

private const val TAG = "NavBarUtils"
