/*
 * Decides at startup and on each return to the foreground whether to ask the driver to enable app
 * notifications, and reports app boot to PushActionLogReporter exactly once per process. init must
 * run first on the main thread: it may report right away, starts a collector on reportChannel, and
 * registers for foreground callbacks. Each request sent to reportChannel, from init or
 * onForeground, passes a 200 ms debounce before showPermissionDialog runs. The dialog's button
 * choice either requests the permission or opens settings, and the boot report is made then at the
 * latest.
 */
package com.dalveren.foody.driver.global.init.tasks

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.annotation.MainThread
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver
import app.ForegroundTracker
import app.AppContextHolder
import app.common.LazyFactory
import app.log.LoggerFacade
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.splash.SplashActivity
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kv.cache.PreferencesCache
import pop.Pop
import pop.launch.ActivityPopLauncher
import popup.PopupConfig
import pushlog.PushActionLogReporter
import order.OrderCompleteInfo
import strings.StringResolver

/**
 * Delegating to MainScope makes every launch here run on the main dispatcher, so the collector and
 * the onForeground sends share the main thread.
 */
object NotificationPermissionCheckTask : LifecycleObserver, CoroutineScope by MainScope(), ForegroundTracker.ForegroundListener {

    private const val TAG = "NotificationPermissionCheckTask"

    private const val DIALOG_CONFIG_ID = "TitleContentWithCheckBox"

    /**
     * Latch for reportToTracker; set only after the report is made, so the report happens at most
     * once while this object lives.
     */
    private var reportedToTracker = false
    private val dialogManager by LazyFactory.create { ActivityPopLauncher() }
    // Every value sent here triggers a debounced permission check
    private val reportChannel = Channel<Long>(Channel.UNLIMITED)
    /**
     * The flag read by isNeverShowAgain is stored here under the same key as the dialog config id.
     */
    private val dialogStatusPrefs = PreferencesCache.instance.getPreferences("DialogShowStatusKV")

    /**
     * Below Android 13 there is no runtime notification permission, so this returns true and init
     * treats the boot as reportable at once.
     */
    private fun shouldShowRationale(activity: Activity) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val permission = Manifest.permission.POST_NOTIFICATIONS
        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    } else {
        LoggerFacade.debug(TAG) { "isNeedReportRightNow < Android 13" }
        true
    }

    /**
     * On Android 13+ this checks the POST_NOTIFICATIONS grant; earlier it asks
     * NotificationManagerCompat. If that call throws, it answers true, which suppresses the
     * dialog.
     */
    private fun isNotificationEnabled() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        ContextCompat.checkSelfPermission(
            AppContextHolder.accessor.context,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    } else {
        try {
            NotificationManagerCompat.from(AppContextHolder.accessor.context).areNotificationsEnabled()
        } catch (ex: Exception) {
            LoggerFacade.error(TAG) { "isNotificationEnabled() >>> error with: ${ex.message}" }
            true
        }
    }.also {
        LoggerFacade.debug(TAG) { "isNotificationEnabled $it" }
    }

    private fun gotoSettings() {
        LoggerFacade.info(TAG) { "gotoSetting" }

        val intent = Intent()
        // From Android O the public settings action and package extra are used; older systems get
        // the raw action string with package and uid extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, AppContextHolder.accessor.context.packageName)
        } else {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", AppContextHolder.accessor.context.packageName)
            intent.putExtra("app_uid", AppContextHolder.accessor.context.applicationInfo.uid)
        }
        // NEW_TASK is required because the activity is started from the application context, not
        // an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // A missing settings screen only gets logged, so a failed launch never crashes the click
        // handler.
        try {
            AppContextHolder.accessor.context.startActivity(intent)
        } catch (ex: Throwable) {
            LoggerFacade.error(TAG) { "gotoSet() >>> failed with ${ex.message}" }
        }
    }

    @MainThread
    fun init(activity: Activity) {
        LoggerFacade.debug(TAG) { "init" }
        // If the never-show-again flag is set, the boot is reported and no collector or foreground
        // listener is set up, so the dialog never appears in this process.
        if (isNeverShowAgain()) {
            LoggerFacade.debug(TAG) { "selectedNeverShowAgain true" }
            reportToTracker()
            return
        }
        // Example: Android 12 makes shouldShowRationale true, so the report happens here. On
        // Android 13+ with the permission denied and no rationale, the report waits for a dialog
        // button.
        val isNeedReportRightNow = isNotificationEnabled() || shouldShowRationale(activity)
        if (isNeedReportRightNow) {
            LoggerFacade.info(TAG) { "isNeedReportRightNow true" }
            reportToTracker()
        }
        launch {
            // This first value makes the initial check run about 200 ms after init. Later values
            // come from onForeground, and the debounce collapses bursts into one check.
            reportChannel.send(0)
            reportChannel.receiveAsFlow()
                .debounce(200)
                .collect {
                    LoggerFacade.debug(TAG) { "check notification permission" }
                    showPermissionDialog()
                }
        }

        ForegroundTracker.addListener(this@NotificationPermissionCheckTask)
    }

    private fun reportToTracker() {
        if (reportedToTracker) {
            LoggerFacade.debug(TAG) { "reportToTracker already done" }
            return
        }
        PushActionLogReporter.onAppBooted()
        reportedToTracker = true
    }

    private fun isNeverShowAgain(): Boolean {
        return dialogStatusPrefs.getBoolean(DIALOG_CONFIG_ID, false)
    }

    private fun showPermissionDialog() {
        // If notifications are already enabled, nothing is shown. In that case the boot was
        // already reported, either in init or by an earlier click.
        if (isNotificationEnabled()) return
        LoggerFacade.info(TAG) { "isNotificationEnabled false" }
        // showIfAbsent is keyed by DIALOG_CONFIG_ID. Because the dialog is not cancelable, it
        // closes only through a button, so the click callback always decides the report.
        dialogManager.showIfAbsent(
            PopupConfig(
                DIALOG_CONFIG_ID,
                OrderCompleteInfo(
                    content = StringResolver.resolve(R.string.dialog_notification_permission_content),
                    primaryBtnText = StringResolver.resolve(R.string.setting),
                    secondaryBtnText = StringResolver.resolve(R.string.go_back),
                    showCheckbox = true,
                    checkboxInitialized = true
                ),
                cancelable = false,
                callback = object : Pop.ClickCallback {
                    override fun onClick(pop: Pop?, buttonClicked: Int, info: JsonObject?) {
                        // Positive opens the permission flow. The report is scheduled only on
                        // Android 13+, because older versions already reported in init.
                        if (buttonClicked == DialogInterface.BUTTON_POSITIVE) {
                            ForegroundTracker.getCurrentActivity()?.apply {
                                requestPermission(this)
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    // Report once the permission request has had 10 s to complete
                                    GlobalScope.launch {
                                        delay(10_000)
                                        reportToTracker()
                                    }
                                }
                            }
                        } else {
                            // Any non-positive button reports immediately.
                            reportToTracker()
                        }
                    }
                },
            )
        )
    }

    private fun requestPermission(activity: Activity) {
        if (isNotificationEnabled()) {
            LoggerFacade.debug(TAG) { "requestNotificationPermission already have permission" }
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            gotoSettings()
        } else {
            // On Android 13+, when the system says a rationale is due, the user has denied before.
            // In that case the app notification settings screen opens instead of the in-app
            // request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)) {
                gotoSettings()
            } else {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    requestCode
                )
            }
        }
    }

    override fun onForeground() {
        LoggerFacade.debug(TAG) { "onForeground" }
        // Foreground checks stop once never-show-again is set, so no further values reach
        // reportChannel.
        if (isNeverShowAgain()) {
            LoggerFacade.info(TAG) { "onForeground() selectedNeverShowAgain = true" }
            return
        }
        launch {
            // The check is skipped while the splash screen is in front, so the dialog waits for a
            // later foreground event on another activity.
            val activity = ForegroundTracker.awaitActivity()
            if (activity is SplashActivity) {
                return@launch
            }
            reportChannel.send(0)
        }
    }

    override fun onBackground() {
    }

    /**
     * Passed to requestPermissions; no result handling for it appears here.
     */
    private val requestCode = 1100
}
