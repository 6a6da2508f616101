/*
 * Backs an About screen: it builds the version string, manages cache clearing, opens store and
 * privacy pages, copies driver identifiers, and runs a hidden log-report flow. The view observes
 * the LiveData fields, which are written only on the main thread; cache work runs on the IO
 * dispatcher and posts back through withContext. The log flow runs in order: repeated taps on the
 * version set reportLogPrompt, then the view is expected to call reportLog and
 * startReportLogCountdown. The countdown timer is held until onCleared cancels it.
 */
package app.ui.units

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContextHolder
import app.badge.BadgeManager
import app.broadcast.LogBroadcaster
import app.common.LazyFactory
import app.common.MarketLauncher
import app.config4.AppUpdateInterceptor
import app.config4.ConfigHolder
import app.data.DateRange
import app.device5.DateFormatUtils
import app.device5.DeviceIdUtils
import app.error5.ErrorReporter
import app.log.LoggerFacade
import app.login.LoginRepository
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import app.tracking8.TrackerUtils
import resource.StringResolver
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import dispatchers.AppDispatchers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("TooManyFunctions")
class AboutViewModel : ViewModel() {

  /**
   * One toast is reused so that repeated calls change its text instead of stacking new toasts.
   */
  private var toast: Toast? = null

  @SuppressLint("ShowToast")
  fun showToast(message: String): Toast {
    // The first call creates the toast; later calls rewrite the text view found by R.id.toast_text
    // inside the existing toast.
    if (toast == null) {
      toast = ToastUtil
          .makeToast(AppContextHolder.accessor.context, message, Toast.LENGTH_SHORT)
    } else {
      (toast?.view as? ViewGroup)?.findViewById<TextView>(R.id.toast_text)?.text = message
    }
    return toast!!
  }

  /**
   * Tap counter for the hidden log prompt; lastClickTime is set only when the prompt fires, so it
   * blocks taps for a short time after each prompt.
   */
  private var clickCount: Int = 0
  private var lastClickTime: Long = 0L
  private var reportLogTimer: ProgressAnimator? = null

  val version: String = "7.39.0"

  // App version followed by the versions of the RN bundles
  val versionInfo by LazyFactory.create {
    // A missing react service or a negative version becomes 0, so each of the four bundle slots
    // always holds a number.
    val bundleVersion =
      (ServiceLoader.getService(IReactService::class.java)
        ?.getBundleVersion("main") ?: 0)
        .coerceAtLeast(0)
    val bundleVersion2 =
      (ServiceLoader.getService(IReactService::class.java)
        ?.getBundleVersion("shopeepay") ?: 0)
        .coerceAtLeast(0)
    val bundleVersion3 =
      (ServiceLoader.getService(IReactService::class.java)
        ?.getBundleVersion("web-chatbot-rn") ?: 0)
        .coerceAtLeast(0)
    val bundleVersion4 =
      (ServiceLoader.getService(IReactService::class.java)
        ?.getBundleVersion("case-tracking") ?: 0)
        .coerceAtLeast(0)
    "$version.$bundleVersion.$bundleVersion2" +
        ".$bundleVersion3.$bundleVersion4"
  }

  private val _cacheSize = MutableLiveData<String>()
  val cacheSizeData: LiveData<String> = _cacheSize

  private val clearingCache = MutableLiveData<Boolean>()
  /**
   * distinctUntilChanged keeps repeated true or false writes from reaching observers twice.
   */
  val clearingCacheState: LiveData<Boolean> = Transformations.distinctUntilChanged(clearingCache)

  private val reportLogMessage = MutableLiveData<String>()
  val reportLogMessageData: LiveData<String> = reportLogMessage

  private val clearCacheEvent = MutableLiveData<Boolean>()
  val clearCacheEventData: LiveData<Boolean> = clearCacheEvent

  val reportLogPrompt by lazy { MutableLiveData<Boolean>() }

  private val reportLogProgress = MutableLiveData<Int>()
  val reportLogProgressData: LiveData<Int> = reportLogProgress

  private val reportLogSuccess = MutableLiveData<Boolean>()
  val reportLogSuccessData: LiveData<Boolean> = reportLogSuccess

  fun clearCache() {
    clearCacheEvent.value = true
    trackEvent("clear_cache", "click")
  }

  fun copyDriverInfo(activity: Activity) {
    val clipboardManager =
      activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
    val deviceId = DeviceIdUtils.getDeviceIdWithCache(
      AppContextHolder.accessor.context.applicationContext as Application
    )
    val bundleVersion =
      ServiceLoader.getService(IReactService::class.java)?.mainBundleVersion
    val copyString =
      "user_id=${LoginRepository.dataStore.userId()}&" +
          "device_id=$deviceId&" +
          "rn_bundle_version=$bundleVersion"
    ClipData.newPlainText("DriverInfo", copyString)
        .apply {
          clipboardManager?.setPrimaryClip(this)
        }
  }

  fun onVersionUpdateClick() {
    trackEvent("version_update", "click")
    val accessor = AppContextHolder.accessor
    val packageName = accessor.context.packageName
    if (packageName.isNullOrEmpty()) {
      LoggerFacade.warn(TAG) { "onVersionUpdateClicked() >>> empty package name" }
      ToastUtil.showToast(
          accessor.context,
          "fail to get package name",
          TOAST_DURATION_LONG
      )
      return
    }
    LoggerFacade.debug(TAG) { "onVersionUpdateClicked() >>> packageName[$packageName]" }
    if (!MarketLauncher.openAppInMarket(accessor.context, packageName)) {
      LoggerFacade.warn(TAG) {
        "onVersionUpdateClicked() >>> fail to portal google play store " +
            "by uri, try to portal by url:${GlobalConfig.playStoreUrl}"
      }
      ServiceLoader.getService(IRouterService::class.java)
          ?.build("/main/hybrid")
          ?.putString("url", GlobalConfig.playStoreUrl)
          ?.build()
    }
    BadgeManager.instance.folderManager.badgeGroup()
        .notificationBadge?.update(AppUpdateInterceptor.getLatestVersion())
  }

  fun onVersionClick() {
    // Taps within SHORT_DOUBLE_CLICK_GAP (1000 ms) of the last prompt are ignored and not counted.
    if (SystemClock.elapsedRealtime() - lastClickTime < SHORT_DOUBLE_CLICK_GAP) {
      return
    }
    clickCount += 1
    // With MAX_CLICK_COUNT 6 and SHOW_TIPS_CLICK_COUNT 3, taps 1 and 2 are silent, taps 3, 4 and 5
    // show the tip with 3, 2 and 1 remaining, and tap 6 resets the count and raises the prompt.
    if (clickCount == MAX_CLICK_COUNT) {
      LoggerFacade.info(TAG) { "ask to report log" }
      clickCount = 0
      reportLogPrompt.value = true
      lastClickTime = SystemClock.elapsedRealtime()
    } else if ((MAX_CLICK_COUNT - clickCount) <= SHOW_TIPS_CLICK_COUNT) {
      showToast(
          AppContextHolder.accessor.context.getString(
              R.string.tip_of_fast_click_to_report_log,
              MAX_CLICK_COUNT - clickCount
          )
      ).show()
    }
  }

  fun reportLog() {
    // A config value of zero or less falls back to a two-day window.
    var logCountDay = ConfigHolder.configManager.config.reportLogMaxDays.toInt()
    if (logCountDay <= 0) logCountDay = 2
    val dateArray = getRecentDates(logCountDay)
    LoggerFacade.info(TAG) { "reportLog: dateArray = ${dateArray.toList()}" }
    // An empty array means the date calculation failed, so no collection request is broadcast.
    if (dateArray.isEmpty()) {
      return
    }

    // getRecentDates returns the start date at index 0 and the end date at index 1.
    val dateRange = DateRange()
    dateRange.startDate = dateArray[0]
    dateRange.endDate = dateArray[1]
    LogBroadcaster.sendLogCollect(dateRange)
  }

  fun startReportLogCountdown() {
    // The animator callback receives progress values; 100 is treated as completion and sets the
    // success flag and message instead of the progress value.
    reportLogTimer = ProgressAnimator {
      if (it == 100) {
        reportLogSuccess.value = true
        reportLogMessage.value =
            AppContextHolder.accessor.context.getString(R.string.report_log_success)
      } else {
        reportLogProgress.value = it
      }
    }
    reportLogTimer?.start()
  }

  fun updateRnVersion() {
    LoggerFacade.info(TAG) { "updateRNVersion" }
    // The vibration and the bundle update happen only when the system returns a Vibrator;
    // otherwise nothing is done.
    when (val vibrator = AppContextHolder.accessor
        .context.getSystemService(Context.VIBRATOR_SERVICE)) {
      is Vibrator -> {
        // The VibrationEffect form is used from API 26, and the older duration-only call below
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          vibrator.vibrate(
              VibrationEffect.createOneShot(
                  RN_VERSION_UPDATE_VIBRATE_DURATION, VibrationEffect.DEFAULT_AMPLITUDE
              )
          )
        } else {
          vibrator.vibrate(RN_VERSION_UPDATE_VIBRATE_DURATION)
        }
        ServiceLoader.getService(IReactService::class.java)
            ?.updateToNewestVersion()
      }
    }
  }

  override fun onCleared() {
    super.onCleared()
    // Cancelling here stops the callback from writing LiveData after the ViewModel is gone.
    reportLogTimer?.cancelAnimator()
    reportLogTimer = null
  }

  init {
    loadCacheSize()
  }

  @VisibleForTesting
  fun getRecentDates(logCountDay: Int): Array<String> {

    return try {
      // Today is formatted and parsed back so that the calendar starts at local midnight, with no
      // time-of-day part.
      val toadyTime =
        DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd")

      val cl = Calendar.getInstance()
      val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
      val date = sdf.parse(toadyTime)
      if (date == null) {
        LoggerFacade.warn(TAG) { "parse toadyTime return null" }
        return emptyArray()
      }
      cl.time = date


      // The end date is tomorrow, so today's logs fall inside the range even if the end is
      // exclusive.
      cl.add(Calendar.DAY_OF_MONTH, 1)
      val endDate = DateFormatUtils.formatDate(cl.timeInMillis, "yyyy-MM-dd")

      // Steps back from tomorrow: with logCountDay 2, tomorrow minus 2 days gives yesterday, so
      // the range covers yesterday through tomorrow.
      cl.add(Calendar.DAY_OF_MONTH, -1 * logCountDay)
      val startDate = DateFormatUtils.formatDate(cl.timeInMillis, "yyyy-MM-dd")

      arrayOf(startDate, endDate)
    } catch (e: IllegalArgumentException) {
      ErrorReporter.reportNonFatal(e)
      LoggerFacade.warn(TAG) { "format date failed \n${Log.getStackTraceString(e)}" }
      emptyArray()
    } catch (e: Throwable) {
      ErrorReporter.reportNonFatal(e)
      LoggerFacade.warn(TAG) { "format date failed \n${Log.getStackTraceString(e)}" }
      emptyArray()
    }
  }

  fun doClearCache() {
    // Raising the flag before launching lets the view show busy state at once.
    clearingCache.value = true
    viewModelScope.launch(AppDispatchers.io()) {
      CacheUtils.clearCache()
      withContext(AppDispatchers.main()) {
        clearingCache.value = false
        reportLogMessage.value = StringResolver.getString(R.string.cache_cleared)
        // The size is set directly to zero instead of being measured again after clearing.
        _cacheSize.value = "0KB"
      }
    }
  }

  fun openPrivacy(activity: Activity) {
    trackEvent("privacy_policy", "click")
    val url = ConfigHolder.configManager.config.termsConfig.privatePolicyUrl
    // A blank URL opens nothing.
    if (url.isBlank()) {
      LoggerFacade.warn(TAG) { "openPrivacy() >>> blank privacy policy url" }
      return
    }
    ServiceLoader.getService(IRouterService::class.java)
        ?.build("/main/hybrid")
        ?.putString("url", url)
        ?.buildFor(activity)
  }

  /**
   * Every event is tracked under the same page name; target may be null.
   */
  fun trackEvent(target: String? = null, event: String) {
    TrackerUtils.track("foody_driver_about", null, target, event)
  }

  fun loadCacheSize() {
    // Measuring and formatting the size run on IO, and only the assignment returns to main,
    // because LiveData.value must be set on the main thread.
    viewModelScope.launch(AppDispatchers.io()) {
      val cache = CacheUtils.getCacheSize()
      val cacheSize = CacheUtils.formatSize(cache)
      withContext(AppDispatchers.main()) {
        _cacheSize.value = cacheSize
      }
    }
  }

  companion object {

    const val MAX_CLICK_COUNT = 6
    const val TAG = "AboutViewModule"

    const val SHORT_DOUBLE_CLICK_GAP = 1000L

    @VisibleForTesting
    const val SHOW_TIPS_CLICK_COUNT = 3

    private const val TOAST_DURATION_LONG = 3000

    private const val RN_VERSION_UPDATE_VIBRATE_DURATION = 100L
  }
}
