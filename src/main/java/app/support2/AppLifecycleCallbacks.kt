/*
 * Reacts to activity lifecycle events across the app. On the first activity creation it stores the
 * status bar height in a preference. After that, creation either hands the activity to
 * ActivityHelper, after an optional locale refresh, or, in the main process before the splash page
 * has shown, starts SplashActivity in a cleared new task, carrying MainActivity's intent URI.
 * Resume and pause are forwarded to ActivityHook, with resume also refreshing the locale when
 * needed. Destruction of non-React activities is reported to the "main" React runtime's instance
 * manager, and the started, stopped and save-state callbacks do nothing.
 */
package app.support2

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import app.ProcessUtils2
import app.bridge.appdata.ActivityHook
import app.language.LanguageManager
import app.log.LoggerFacade
import app.mediapicker.MediaPickerHelper
import preference.PreferenceDelegate as IntPreferenceDelegate
import app.servicelocator.ServiceLoader
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.react.activity.FoodyBaseReactActivity

class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

  @Suppress("UNUSED")
  private var statusBarHeightSp by IntPreferenceDelegate("react_sp_config", "status_bar_height", -1)

  /**
   * Set after the first write, so the height is stored once per instance of these callbacks, by
   * whichever activity is created first.
   */
  private var statusBarHeightSaved = false

  override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    if (!statusBarHeightSaved) {
      statusBarHeightSp = StatusBarHelper.getStatusBarHeight(activity)
      LoggerFacade.debug(TAG) { "Status bar height is written to SP with value $statusBarHeightSp by ${activity.javaClass.name} at ${System.currentTimeMillis()}" }
      statusBarHeightSaved = true
    }
    // An activity of the main process started before the splash page ran: relaunch the splash page in a fresh task.
    if (!ProcessUtils2.isMainProcess(activity) || activity is SplashActivity || SplashActivity.hadShownSplash) {
      if (MediaPickerHelper.shouldRefreshLocale(activity)) {
        LanguageManager.instance.refreshLocale(activity)
      }
      ActivityHelper.instance.handleActivity(activity)
      LoggerFacade.debug(TAG) { "no need for interception 1" }
      return
    }

    LoggerFacade.warn(TAG) { "onActivityCreated() >>> activity[${activity.javaClass}] launch without splash page run. clear tasks and re.launch splash page again." }

    // FLAG_ACTIVITY_CLEAR_TASK only works together with FLAG_ACTIVITY_NEW_TASK; together they
    // empty the target task before SplashActivity starts in it.
    val splashIntent = Intent(activity, SplashActivity::class.java).apply {
      addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
      addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

      if (activity is MainActivity) {
        // Only the URI is copied, so a deep link opened on MainActivity survives the relaunch;
        // extras and other activities' data are not carried over.
        data = activity.intent.data

        LoggerFacade.info(TAG) { "need to transfer uri for MainActivity. uri = $data." }
      }
    }

    activity.startActivity(splashIntent)
  }

  override fun onActivityStarted(activity: Activity) {
  }

  override fun onActivityResumed(activity: Activity) {
    if (MediaPickerHelper.shouldRefreshLocale(activity)) {
      LanguageManager.instance.refreshLocale(activity)
    }
    ActivityHook.onActivityResumed(activity)
  }

  override fun onActivityPaused(activity: Activity) {
    ActivityHook.onActivityPaused(activity)
  }

  override fun onActivityStopped(activity: Activity) {
  }

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
  }

  override fun onActivityDestroyed(activity: Activity) {
    // non-React activities notify the main React instance manager
    if (activity is FoodyBaseReactActivity) return

    ServiceLoader.getService(IReactService::class.java)
        ?.getReactRuntime("main")?.instanceManager
        ?.onHostDestroy(activity)
  }

  companion object {
    private const val TAG = "AppLifecycleCallback"
  }
}
