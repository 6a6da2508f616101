/*
 * Decides whether a newer app version has been published and shows an update dialog for it.
 * onComplete reads the update settings from ConfigHolder and stores the new version. When
 * isNewerVersion finds that version above the built-in 7.39.0, it calls launchUpdateCheck. That
 * coroutine waits for a foreground activity: on SplashActivity it defers the dialog to the next
 * non-splash activity that is created, and otherwise it shows the dialog at once. A forced update
 * is shown again on later resumes, and accepting the dialog posts latestVersion to
 * updateVersionLiveData.
 */
package app.config4

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import app.AppContextHolder
import app.ForegroundTracker
import app.dialog.AppDialogs
import app.error5.ErrorReporter
import app.log.LoggerFacade
import com.dalveren.foody.driver.splash.SplashActivity
import coroutines.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object AppUpdateInterceptor : BaseCallback {

    private const val TAG = "AppUpdateInterceptor"

    /**
     * Receives latestVersion when the user presses the dialog's positive button; observers reach
     * it through getUpdateVersionLiveData.
     */
    private val updateVersionLiveData = MutableLiveData<String>()
    /**
     * Empty until the first onComplete, then overwritten on every call, even when the version is
     * not newer.
     */
    private var latestVersion = ""

    @AnyThread
    override fun onComplete() {
        val updateConfig = ConfigHolder.configManager.config.updateConfig
        val forceUpdate = updateConfig.forceUpdate
        val newVersion = updateConfig.newVersion
        val updateMessage = updateConfig.updateMessage

        LoggerFacade.info(TAG) { "onUpdated() >>> cur[7.39.0] new[$newVersion] force[$forceUpdate] updateMsg:$updateMessage" }

        // Stored before the comparison, so the dialog's button callback posts whatever version the
        // config last announced.
        latestVersion = newVersion

        // Only a strictly greater version starts the check; an equal, older or malformed version
        // stops here.
        if (isNewerVersion(newVersion, "7.39.0")) {
            launchUpdateCheck(forceUpdate, newVersion, updateMessage)
        }
    }

    /**
     * 若 newVersion > curVersion 返回true
     */
    internal fun compareVersions(newVersion: String?, curVersion: String?): Boolean {
        // Null, empty or whitespace-only input on either side means no update and is not reported
        // as an error.
        if (newVersion.isNullOrBlank() || curVersion.isNullOrBlank()) {
            return false
        }

        val localVerList = curVersion.split('.')
        val netVerList = newVersion.split('.')
        // Both sides need exactly three dot-separated parts; for example "8.0" splits into two
        // parts, is reported to ErrorReporter and yields false.
        if (localVerList.size != 3 || netVerList.size != 3) {
            val errMsg = "either newVersion[$newVersion] or curVersion[$curVersion] invalid"
            ErrorReporter.report(Exception(errMsg), errMsg)
            return false
        }

        // isDigitsOnly rejects signs and letters, so "7.39.0-beta" is reported and treated as not
        // newer.
        if (netVerList.any { !TextUtils.isDigitsOnly(it) }) {
            val errMsg = "either newVersion[$newVersion] or curVersion[$curVersion] invalid"
            ErrorReporter.report(Exception(errMsg), errMsg)
            return false
        }

        if (localVerList.any { !TextUtils.isDigitsOnly(it) }) {
            val errMsg = "either newVersion[$newVersion] or curVersion[$curVersion] invalid"
            ErrorReporter.report(Exception(errMsg), errMsg)
            return false
        }

        val localNumList: List<Int>
        // A part that passes the digit check can still throw here when it is too large for Int.
        try {
            localNumList = localVerList.map { it.toInt() }
        } catch (nfe: NumberFormatException) {
            LoggerFacade.error(TAG) { "needShowUpdateDialog() >>> NumberFormatException while switch $curVersion to num:$nfe" }
            ErrorReporter.report(nfe, "NumberFormatException while switch $curVersion to num")
            return false
        }

        val netNumList: List<Int>
        try {
            netNumList = netVerList.map { it.toInt() }
        } catch (nfe: NumberFormatException) {
            LoggerFacade.error(TAG) { "needShowUpdateDialog() >>> NumberFormatException while switch $newVersion to num:$nfe" }
            ErrorReporter.report(nfe, "NumberFormatException while switch $newVersion to num")
            return false
        }

        // Parts are compared major first, and the first unequal pair decides. Example: 7.40.0
        // against 7.39.0 ties at 7, then 40 > 39 returns true; 7.39.0 against 7.39.0 ties at all
        // three parts and returns false at i == 2.
        for (i in 0..2) {
            when {
                netNumList[i] < localNumList[i] -> {
                    return false
                }
                netNumList[i] > localNumList[i] -> {
                    LoggerFacade.info(TAG) { "needShowUpdateDialog() >>> bigger ver. update from $curVersion" + "" + "$newVersion" }
                    return true
                }
                else -> {
                    if (i == 2) {
                        return false
                    }
                }
            }
        }

        return false
    }

    /**
     * Waits for a non-splash activity to be created before showing the dialog. The callback stays
     * registered until showDialog returns true, so a dialog that fails to show is retried on the
     * next created activity.
     */
    @MainThread
    private fun registerDialogCallback(
        forceUpdate: Boolean,
        newVersion: String?,
        updateMessage: String?
    ) {
        (AppContextHolder.getAppContext() as? Application)?.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityDestroyed(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is SplashActivity) return

                val showDialog = showDialog(forceUpdate, newVersion, updateMessage, activity)
                if (showDialog) {
                    (AppContextHolder.getAppContext() as? Application)?.unregisterActivityLifecycleCallbacks(
                        this
                    )
                }
                LoggerFacade.info(TAG) { "observeTargetActivity() >>> show dialog directly @[$activity" + "" + "$showDialog]" }
            }
        })
    }

    /**
     * On each resume of a non-splash activity, shows the dialog again while forceUpdate is set.
     * Nothing in this callback unregisters it.
     */
    private fun registerForegroundObserver() {
        (AppContextHolder.getAppContext() as? Application)?.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityDestroyed(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {
                if (activity is SplashActivity) {
                    LoggerFacade.info(TAG) { "observerForegroundToShowForceUpdate() >>> skip for @[$activity]" }
                    return
                }

                // The config is re-read on every resume, so a later config that clears forceUpdate
                // stops the dialog even though the callback remains registered.
                val updateConfig = ConfigHolder.configManager.config.updateConfig
                val forceUpdate = updateConfig.forceUpdate
                if (forceUpdate.not()) {
                    LoggerFacade.info(TAG) { "observerForegroundToShowForceUpdate() >>> skip for forceUpdate=$forceUpdate" }
                    return
                }
                val newVersion = updateConfig.newVersion
                val updateMessage = updateConfig.updateMessage

                val showDialog = showDialog(forceUpdate, newVersion, updateMessage, activity)
                LoggerFacade.info(TAG) { "observerForegroundToShowForceUpdate() >>> show for @[$activity" + "" + "$showDialog]" }
            }
        })
    }

    fun getLatestVersion(): String {
        return latestVersion
    }

    fun getUpdateVersionLiveData(): MutableLiveData<String> {
        return updateVersionLiveData
    }

    @AnyThread
    fun isNewerVersion(
        newVersion: String?,
        curVersion: String?,
    ): Boolean {
        return compareVersions(newVersion, curVersion)
    }

    /**
     * Returns the result from AppDialogs, which the deferred callback uses to decide whether to
     * unregister. The positive button posts latestVersion rather than the newVersion argument, so
     * it carries the value from the most recent onComplete.
     */
    @MainThread
    private fun showDialog(
        forceUpdate: Boolean,
        newVersion: String?,
        updateMessage: String?,
        activity: Activity,
    ): Boolean =
        AppDialogs.showAppUpdateDialog(
            forceUpdate = forceUpdate,
            newVersion = newVersion.orEmpty(),
            text = updateMessage,
            activity = activity,
            positiveBtnLink = { getUpdateVersionLiveData().postValue(getLatestVersion()) }
        )

    /**
     * Launched in GlobalScope on the main dispatcher, so it can be called from any thread and is
     * not tied to a component lifecycle; the returned Job allows cancellation.
     */
    @AnyThread
    fun launchUpdateCheck(
        forceUpdate: Boolean,
        newVersion: String?,
        updateMessage: String?,
    ): Job = GlobalScope.launch(AppDispatchers.main()) {
        val host = ForegroundTracker.awaitActivity() as Activity

        // The splash screen is never used as the dialog's host.
        if (host is SplashActivity) {
            LoggerFacade.info(TAG) { "showDialog() >>> register activity lifecycle callback for showing dialog later" }
            registerDialogCallback(forceUpdate, newVersion, updateMessage)
        } else {
            val showDialog = showDialog(forceUpdate, newVersion, updateMessage, host)
            LoggerFacade.info(TAG) { "showDialog() >>> show dialog directly @[$host" + "" + "$showDialog]" }
        }

        // This is registered whether the dialog was shown now or deferred, so a forced update
        // reappears whenever the user returns to a non-splash activity.
        if (forceUpdate) registerForegroundObserver()
    }

}
