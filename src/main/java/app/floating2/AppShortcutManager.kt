/*
 * Shows a floating shortcut bubble over other apps while this app is in the background, and brings
 * the app back when the bubble is tapped. The object registers itself with ForegroundTracker.
 * Going to the background shows the bubble only if the stored toggle is on and overlay permission
 * is granted. Returning to the foreground hides it and logs an impression. Tapping the bubble
 * first tries to bring an existing task of this package to the front, and otherwise routes to the
 * home path. The toggles are stored in NotificationSettings, and tracking events combine current
 * state with the user's profile.
 */
package app.floating2

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.annotation.RequiresApi
import app.AppContextHolder
import app.ForegroundTracker
import checkin.UserRepository
import com.dalveren.android.router.service.IRouterService
import app.common.LazyFactory
import com.google.gson.JsonObject
import dispatcher.AppDispatchers
import app.json.put
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.LoggerFacade
import app.login.LoginRepository
import app.servicelocator.ServiceLoader
import notification.settings.NotificationSettings
import app.tracking8.TrackerUtils

object AppShortcutManager : ForegroundTracker.ForegroundListener, View.OnClickListener {

    private const val TAG = "AppShortCutManager"
    private const val REQUEST_OVERLAY_PERMISSION = 1024
    private const val HOME_PATH = "/driver/home"

    /**
     * Created on first use, then shared by every getter and setter below, so each read and write
     * goes through the same settings instance.
     */
    val config by LazyFactory.create {
        NotificationSettings()
    }

    /**
     * Built on first show or dismiss. This object is passed as the click listener, so taps on the
     * bubble arrive in onClick.
     */
    val floatView by LazyFactory.create {
        FloatShortcutView(AppContextHolder.getContext(), this)
    }

    /**
     * Samples the state at call time: shortcut_status comes from the stored toggle and
     * system_toggle comes from the live overlay permission check.
     */
    fun buildTrackingParams(): JsonObject {
        return JsonObject().apply {
            put("driver_id", LoginRepository.currentUser().driverId().toString())
            put("shortcut_status", if (isEnabled()) "activie" else "inactive")
            put("system_toggle", if (hasOverlayPermission()) "on" else "off")
        }
    }

    fun trackClick() {
        val trackingParams = buildTrackingParams()
        // The params are built on the caller's thread before the coroutine starts, so the two
        // status fields describe the moment of the call. The working group is added only after the
        // profile fetch finishes on the background dispatcher.
        GlobalScope.launch(AppDispatchers.background()) {
            val res = UserRepository.getUserProfile()
            trackingParams.put("driver_working_group", if (res.profile.isHub) "hub driver" else "part time driver")
            TrackerUtils.trackEvent(
                "foody_driver_notification_settings",
                "app_shortcut",
                "button",
                "click",
                trackingParams
            )
        }
    }

    fun trackImpression() {
        val trackingParams = buildTrackingParams()
        GlobalScope.launch(AppDispatchers.background()) {
            val res = UserRepository.getUserProfile()
            trackingParams.put("driver_working_group", if (res.profile.isHub) "hub driver" else "part time driver")
            TrackerUtils.trackEvent(
                "foody_driver_notification_settings",
                "app_shortcut",
                "button",
                "impression",
                trackingParams
            )
        }
    }

    /**
     * The result comes back to the activity's onActivityResult with REQUEST_OVERLAY_PERMISSION. If
     * the settings screen can't be started, the error is only logged and the caller sees no
     * exception.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun requestOverlayPermission(activity: Activity) {
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:${activity.packageName}")
        )
        runCatching {
            activity.startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION)
        }.onFailure {
            LoggerFacade.error(TAG) { it.message.toString() }
        }
    }

    fun setShortcutEnabled(checked: Boolean) {
        config.appShortcut = checked
        // Turning the shortcut off also puts the saved bubble position back to its defaults, so
        // the next enable starts at the original spot.
        if (!checked) {
            FloatShortcutView.resetPosition()
        }
    }

    override fun onBackground() {
        LoggerFacade.debug(TAG) { "onBackground ${isEnabled()} ${hasOverlayPermission()}" }
        // Both conditions must hold. If either is off, a bubble that is already showing is
        // removed.
        if (isEnabled() && hasOverlayPermission()) {
            floatView.show()
        } else {
            floatView.dismiss()
        }
    }

    override fun onClick(v: View?) {
        LoggerFacade.debug(TAG) { "onClick" }
        // Stays false unless a matching task is moved to the front, and that decides whether the
        // router fallback below runs.
        var isPageReturned = false
        try {
            val activityManager =
                AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            // Scans the running tasks in the order they are returned. The first task whose base
            // activity belongs to this package is moved to the front with home behind it, and the
            // loop stops there.
            val taskList = activityManager?.getRunningTasks(Int.MAX_VALUE)
            if (activityManager != null && taskList != null) {
                // Bring the first task of this app to the front
                for (task in taskList) {
                    val component = task.baseActivity
                    if (component?.packageName == AppContextHolder.getContext().packageName) {
                        activityManager.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME)
                        LoggerFacade.debug(TAG) { "find the task, and bring app to front" }
                        isPageReturned = true
                        break
                    }
                }
            }
        } catch (e: Exception) {
            LoggerFacade.error(TAG) { e.message.toString() }
        }
        if (!isPageReturned) {
            LoggerFacade.debug(TAG) { "can not find a task, so jump to home page" }
            // If no router service is registered, the safe-call chain ends in null and the tap
            // does nothing.
            ServiceLoader.getService(IRouterService::class.java)
                ?.build(HOME_PATH)
                ?.build()
        }
    }

    /**
     * Runs on every return to the foreground, so one impression is logged for each
     * background-to-foreground cycle.
     */
    override fun onForeground() {
        floatView.dismiss()
        trackImpression()
    }

    fun isEnabled(): Boolean {
        return config.appShortcut
    }

    fun isConfigured(): Boolean {
        return config.appShortcutNewNeedShow
    }

    fun hasOverlayPermission(): Boolean {
        // Below API 23 the check is skipped and counted as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            Settings.canDrawOverlays(AppContextHolder.getContext())
    }

    fun setConfigEnabled(checked: Boolean) {
        config.appShortcutNewNeedShow = checked
    }

    /**
     * Kotlin runs this on the object's first access, so no background or foreground callbacks
     * arrive until something touches AppShortcutManager.
     */
    init {
        ForegroundTracker.addListener(this)
    }

}
