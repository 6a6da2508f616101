/*
 * The driver app's home screen hosts a React Native bundle inside a side drawer layout. It routes
 * incoming intents (referral, deep link URI, debug view, notification click) on both creation and
 * reuse. LiveData observers and an event-bus subscription open or close the drawer and show or
 * dismiss the consent dialogs, all tied to this activity's lifecycle. Permission requests from
 * React go through EasyPermissions and keep one pending listener, which is cleared after its first
 * result. Activity results are offered to check-in, check-in result and taxpayer handlers in turn
 * before the base class gets them.
 */
package com.dalveren.foody.driver

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.react.bridge.Promise
import com.facebook.react.modules.core.PermissionListener
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.apm.base.gson.append
import com.dalveren.foody.driver.apm.memo.MemoSampleTask
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.global.DriverApplication
import com.dalveren.foody.driver.global.init.tasks.NotificationPermissionCheckTask
import com.dalveren.foody.driver.login.ui.LoginActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.foody.driver.ui.menu.DrawerMenuFragment
import com.dalveren.foody.driver.widgets.SafeDrawerLayout
import com.dalveren.react.activity.FoodyBaseReactActivity
import com.dalveren.react.sdk.activity.ReactActivityData
import announcement.AnnouncementManager
import app.AppContextHolder
import app.deeplink.CombinedClickHandler
import app.permission2.LocationPermissions
import attribution.appsflyer.AppsFlyerUtils
import bundle.ReactBundleHooks
import checkin.CheckInInterceptor
import checkin.CheckInViewModel
import checkin.UserRepository
import checkinresult.CheckInResultHandler
import app.checkin.CheckInTracker
import app.consent.ConsentManager
import app.consent.ConsentStatusPrefetcher
import app.device5.ContextWrapperHolder
import com.google.gson.JsonObject
import density.DensityUtils
import dispatcher.AppDispatchers
import drawer.DrawerContentSync
import driver.dto.ConsentUtils
import app.eventbus.EventBus
import app.eventbus.SubscriptionCancelHandler
import app.driver.alert.GpsEnableDetector
import intentparams.IntentParams
import app.consent.ui.TosConsentsDialog as KJNTosConsentsDialog
import app.common.LazyFactory
import kv.cache.Result2
import app.log.LoggerFacade
import app.login.LoginServiceHelper
import push.notification.NotificationClickHandler
import permission.PermissionResultDispatcher
import pub.devrel.easypermissions.PermissionRequest
import pub.devrel.easypermissions.EasyPermissions as PermissionUtils
import preference.BooleanPreference
import app.livechat.RedDotViewModel
import debounce.ScreenShotHelper
import app.servicelocator.ServiceLoader
import app.slc.SlcServiceHolder
import app.consent2.TaxpayerConsentDialog
import dorvilio.TosConsentsDialog
import app.tracking8.TrackerUtils
import app.dialog.AppDialogs
import uikit.SystemGestureHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Registers this activity under the "/driver/home" route so router navigation can open it by path.
 */
@Route(path = "/driver/home")
class MainActivity :
  FoodyBaseReactActivity(),
  PermissionUtils.PermissionCallbacks,
  PermissionUtils.RationaleCallbacks,
  CheckInInterceptor {

  /**
   * Stays null until initDrawer finds the fragment in the drawer container, so callers reach it
   * only through safe calls.
   */
  private var drawerMenuFragment: DrawerMenuFragment? = null

  /**
   * Only one pending React listener is kept: a second requestPermissions call before a result
   * replaces the first, and the field is cleared once a result or a rationale denial is delivered.
   */
  private var mPermissionListener: PermissionListener? = null

  /**
   * Created on the first request to show it and reused after that; onActivityResult also asks it
   * to handle results.
   */
  private var mTaxpayerDialog: TaxpayerConsentDialog? = null

  private var mTosConsentsDialog: TosConsentsDialog? = null

  /**
   * Scoped to this activity through viewModels, so the same instance outlives configuration
   * changes.
   */
  private val checkInViewModel: CheckInViewModel by viewModels()

  /**
   * Built on first access, which only happens when MemoSampleTask.enabled makes onCreate register
   * it as a lifecycle observer.
   */
  private val mMemoSampleTask: MemoSampleTask by LazyFactory.create { MemoSampleTask() }

  /**
   * Held as a plain Dialog. Its dismiss listener, attached when it is created, resets the consent
   * signal.
   */
  private var mKJNTosDialog: Dialog? = null

  /**
   * If the new intent has no URI but the current one does, the old URI is copied over before it
   * becomes the activity intent. For example, a reused activity that gets a data-less intent still
   * dispatches the earlier deep link in dispatchUri.
   */
  private fun resetIntent(intent: Intent?) {
    if (intent == null) return
    if (intent.data == null && getIntent().data != null) {
      intent.data = getIntent().data
      LoggerFacade.info(TAG) {
        "find uri from old intent. uri = ${getIntent().data}"
      }
    }
    setIntent(intent)
  }

  /**
   * Runs before the main React bundle loads, so the status bar mode and the login redirect happen
   * ahead of any React rendering.
   */
  override fun beforeMainBundleLoaded() {
    StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)

    ReactBundleHooks.beforeMainBundleLoaded()

    checkLoginState()
  }

  override fun provideContentView(): Int {
    return R.layout.activity_main
  }

  override fun onRender() {
  }

  /**
   * If parsing the intent throws, the error is logged and the builder falls back to the module
   * name alone, without props or enter type.
   */
  override fun getParam(): ReactActivityData {
    val paramFromIntent = kotlin.runCatching { IntentParams.parse(getIntent(), ReactActivityData::class.java) }
      .onFailure {
        LoggerFacade.error(TAG) { "getParam() >>> paramFromIntent failed with: ${it.message}" }
      }.getOrNull()
    val builder = ReactActivityData.Builder()
      .moduleName("@shopee-rn/main/HOME")
    paramFromIntent?.let {
      builder.propsString(paramFromIntent.propsString)
      builder.enterType(paramFromIntent.enterType)
    }
    return builder.build()
  }

  override fun provideReactContainer(): FrameLayout {
    return findViewById(R.id.react_container)
  }

  private fun initDrawer() {
    // The drawer is two thirds of the screen width; for example, 1080 px gives a 720 px drawer.
    val initDrawerMenuWidth = DensityUtils.getScreenWidth(this) * 2 / 3
    findViewById<FragmentContainerView>(R.id.drawer).layoutParams.width = initDrawerMenuWidth

    // This listener refreshes the red dot and reports the sidebar impression on open. The listener
    // below syncs drawer content on open, so both run when the drawer opens.
    addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
      override fun onDrawerOpened(drawerView: View) {
        RedDotViewModel.refresh()

        reportSideBarImpression()
      }
    })

    findViewById<SafeDrawerLayout>(R.id.drawer_layout).addDrawerListener(object : DrawerLayout.DrawerListener {
      override fun onDrawerStateChanged(newState: Int) {
      }

      override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
      }

      override fun onDrawerOpened(drawerView: View) {
        DrawerContentSync.sync(this@MainActivity)
      }

      override fun onDrawerClosed(drawerView: View) {
      }
    })

    // A nullable cast, so a missing or absent fragment leaves the field null instead of throwing.
    drawerMenuFragment =
      supportFragmentManager.findFragmentById(R.id.drawer) as DrawerMenuFragment?
  }

  private fun notifyIfFromNotification() {
    if (NotificationClickHandler.isLaunchedFromNotification(intent)) {
      LoggerFacade.info(TAG) { "on notification clicked." }
      NotificationClickHandler.handleNotificationClick(intent)
    }
  }

  private fun dispatchUri() {
    CombinedClickHandler().handleClick(this, getIntent())
  }

  /**
   * A logged-in driver updates the drawer menu and syncs its content. A logged-out driver is sent
   * to LoginActivity only once the splash has already been shown; otherwise nothing happens.
   */
  private fun checkLoginState() {
    if (LoginServiceHelper.isLoggedIn()) {
      drawerMenuFragment?.onDriverLogin()
      DrawerContentSync.sync(this)
    } else if (!LoginServiceHelper.isLoggedIn() && SplashActivity.hadShownSplash) {
      val intent = Intent(this, LoginActivity::class.java)
      startActivity(intent)
    }
  }

  /**
   * Does nothing outside debug builds or when the intent is null. The debug service may also be
   * absent, in which case no view starts.
   */
  private fun checkTmsDebugIntent(intent: Intent?) {
    if (!AppContextHolder.accessor.isDebug()) {
      return
    }
    intent ?: return

    val service = ServiceLoader.getService(IDriverDebugOnly::class.java)
    service?.startTMSDebugView(this, intent)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    LoggerFacade.info(TAG) {
      "MainActivity >> onCreate()"
    }
    (application as? DriverApplication)?.invokeInitStage("whenMainActivityOnCreate")

    initDrawer()

    // The subscription is cancelled when the lifecycle scope's Job completes, which ends the
    // for-loop below when the activity is destroyed.
    val subscription = EventBus.getEventChannel().openSubscription()
    lifecycleScope.coroutineContext[Job]?.invokeOnCompletion(SubscriptionCancelHandler(subscription))
    lifecycleScope.launch {
      for (event in subscription) {
        // Only Boolean payloads are handled. For "K_DRAWER_EVENT", true opens the drawer and false
        // closes it, and any exception is logged rather than allowed to stop the loop.
        if (event.data !is Boolean) {
          continue
        }

        when (event.key) {
          "K_DRAWER_EVENT" -> {
            runCatching {
              if (event.data as Boolean) {
                openDrawer()
              } else {
                closeDrawer()
              }
            }.onFailure {
              LoggerFacade.error("EventBroadcast") {
                "${this@MainActivity} process event: $event failed, msg: $it"
              }
            }
          }
        }
      }
    }

    // The intent is handled for referral first, then URI dispatch, the debug view, and finally a
    // notification click.
    AppsFlyerUtils.handleReferralIntent(intent)
    dispatchUri()
    checkTmsDebugIntent(getIntent())
    notifyIfFromNotification()

    if (MemoSampleTask.enabled) {
      lifecycle.addObserver(mMemoSampleTask)
    }

    resolveConflictBetweenDrawerAndSystemGesture()

    initObserver()

    AnnouncementManager.registerActivity(this)

    NotificationPermissionCheckTask.init(this)

    ScreenShotHelper.start(this)

    // The home's first page (its drawer and React container) is in place.
    (application as? DriverApplication)?.invokeInitStage("whenFirstPageFinishedInflate")
  }

  /**
   * A successful selfie result that requires a selfie closes the drawer so it does not cover that
   * flow.
   */
  private fun initObserver() {
    UserRepository.getSelfieInfoLiveData().observe(this) {
      if (it is Result2.Success && it.data.needSelfie()) {
        closeDrawer()
      }
    }

    val consentStatusPrefetcher = ConsentStatusPrefetcher
    // When the consent fetch reports true, driver detail is observed once, and the ToS popup check
    // runs only if the profile refresh flag is set.
    consentStatusPrefetcher.getConsentFetchCompletedLiveData().observe(this, { needCheck ->
      if (needCheck) {
        with(consentStatusPrefetcher) {
          UserRepository.getDriverDetailLiveData().observeOnce(
            this@MainActivity,
            {
              LoggerFacade.debug(TAG) { "driverDetail changed" }
              if (!ConsentManager.getProfileRefreshAfterUpdate()) {
                LoggerFacade.debug(TAG) { "profileRefreshAfterUpdate false, so skip" }
              } else {
                ConsentStatusPrefetcher.checkIfNeedShowTosConsentsPopUp()
              }
            },
          )
        }
      }
    })

    consentStatusPrefetcher.tosPopupShownLiveData.observe(this, { needShow ->
      LoggerFacade.info(TAG) { "needShowTosConsents $needShow" }
      showTosDialogOrNot(needShow)
    })
    consentStatusPrefetcher.getPopupNeededLiveData().observe(this, { needShow ->
      LoggerFacade.info(TAG) { "needShowTaxpayerConsents $needShow" }
      showTaxPayerDialogOrNot(needShow)
    })

    val consentManager = ConsentManager
    consentManager.getConsentState().observe(this, { needShow ->
      LoggerFacade.info(TAG) { "needShowKJNTosConsents $needShow" }
      showKJNDialogOrNot(needShow)
    })

    // Each check-in loading result is passed to CheckInResultHandler, which also handles some of
    // the activity results below.
    checkInViewModel.loadingData.observe(this) { result ->
      LoggerFacade.info(TAG) { "checkInResult $result" }
      CheckInResultHandler.onCheckInResult(this, result)
    }
  }

  private fun resolveConflictBetweenDrawerAndSystemGesture() {
    // setSystemGestureExclusionRects exists only from API 29, so older versions keep the default
    // gesture handling.
    if (Build.VERSION.SDK_INT < 29) {
      return
    }

    val exclusionRect = SystemGestureHelper.getExclusionRect()
    window.decorView.setSystemGestureExclusionRects(listOf(exclusionRect))
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)

    LoggerFacade.info(TAG) {
      "MainActivity >> onNewIntent()"
    }

    // The debug check receives the raw new intent before resetIntent merges the URI. The later
    // calls read the activity intent, which by then is the merged one.
    checkTmsDebugIntent(intent)
    resetIntent(intent)

    AppsFlyerUtils.handleReferralIntent(intent)
    closeDrawer()

    checkLoginState()

    dispatchUri()
    notifyIfFromNotification()
  }

  /**
   * Checks the current state first, so repeated open requests have no effect while the drawer is
   * already open.
   */
  fun openDrawer() {
    if (!findViewById<SafeDrawerLayout>(R.id.drawer_layout).isDrawerOpen(findViewById(R.id.drawer))) {
      findViewById<SafeDrawerLayout>(R.id.drawer_layout).openDrawer(findViewById(R.id.drawer))
    }
  }

  fun closeDrawer() {
    if (findViewById<SafeDrawerLayout>(R.id.drawer_layout).isDrawerOpen(findViewById(R.id.drawer))) {
      findViewById<SafeDrawerLayout>(R.id.drawer_layout).closeDrawer(findViewById(R.id.drawer))
    }
  }

  fun addDrawerListener(listener: DrawerLayout.DrawerListener) {
    findViewById<SafeDrawerLayout>(R.id.drawer_layout).addDrawerListener(listener)
  }

  /**
   * Back closes an open drawer first; otherwise default back handling applies.
   */
  override fun onBackPressed() {
    if (findViewById<SafeDrawerLayout>(R.id.drawer_layout).isDrawerOpen(
        findViewById(
          R.id.drawer,
        ),
      )
    ) {
      findViewById<SafeDrawerLayout>(R.id.drawer_layout).closeDrawer(findViewById(R.id.drawer))
    } else {
      invokeDefaultOnBackPressed()
    }
  }

  override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
  }

  /**
   * Shows the app-settings dialog at most once per callback, because the loop breaks at the first
   * permanently denied permission.
   */
  override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    // Handle permission denied
    for (perm in perms) {
      if (PermissionUtils.permissionPermanentlyDenied(this, perm)) {
        AppDialogs.showAppPermissionsDialog(
          this,
          {
            LocationPermissions.openAppSettings(this, null)
          },
          {},
        )
        break
      }
    }
  }

  override fun onRationaleAccepted(requestCode: Int) {
  }

  /**
   * When the rationale is declined, the pending React listener gets null permissions and results,
   * and is then cleared.
   */
  override fun onRationaleDenied(requestCode: Int) {
    mPermissionListener?.onRequestPermissionsResult(requestCode, null, null)
    mPermissionListener = null
  }

  /**
   * The listener is stored even when permissions is null, but a request is only launched when
   * permissions exist. The launch goes on the UI dispatcher in GlobalScope with the rationale and
   * button texts.
   */
  override fun requestPermissions(
    permissions: Array<out String>?,
    requestCode: Int,
    listener: PermissionListener?,
  ) {
    mPermissionListener = listener
    if (permissions != null) {
      GlobalScope.launch(AppDispatchers.ui()) {
        PermissionUtils.requestPermissions(
          PermissionRequest.Builder(
            this@MainActivity,
            requestCode,
            *permissions,
          )
            .setRationale(R.string.app_reminder_secondary_msg)
            .setPositiveButtonText(R.string.next)
            .setNegativeButtonText(R.string.cancel_uppercase)
            .build(),
        )
      }
    }
  }

  /**
   * Results go first to the React listener, which is then cleared. EasyPermissions comes next and
   * calls back onPermissionsGranted or onPermissionsDenied, and finally the global dispatcher.
   */
  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray,
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    mPermissionListener?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    mPermissionListener = null

    PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

    PermissionResultDispatcher.dispatchResult(permissions, grantResults)
  }

  override fun onResume() {
    super.onResume()

    // Re-attaches the context wrapper on every resume, matching how attachBaseContext wraps the
    // base context.
    ContextWrapperHolder.contextWrapper?.onAttachContext(this)

    // onDrawerOpened does not fire when returning to an already-open drawer, so the red dot
    // refresh and impression are repeated here.
    if (findViewById<SafeDrawerLayout>(R.id.drawer_layout).isDrawerOpen(
        findViewById(
          R.id.drawer,
        ),
      )
    ) {
      RedDotViewModel.refresh()

      reportSideBarImpression()
    }

    // The home view event carries the off-work and suspended-cannot-check-in flags, both derived
    // from the current user.
    val driverDetail = UserRepository.currentUser()
    val jsonObject =
      JsonObject()
        .append("is_off_work", ConsentUtils.isOffWork(driverDetail))
        .append("is_suspended_cannot_check_in", ConsentUtils.isSuspendedCannotCheckIn(driverDetail))
    TrackerUtils.track(
      pageType = "foody_driver_home",
      operation = "view",
      data = jsonObject,
    )

    GpsEnableDetector.emitStateChange()

    SlcServiceHolder.getService().onHomeResume()

    showSecureReminderDialog()
  }

  /**
   * Each handler is tried in order and the first match stops the chain. The taxpayer dialog counts
   * only when it exists and returns true; otherwise the result falls through to super.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (checkInViewModel.isTaskRequestCode(requestCode, resultCode, data)) {
      checkInViewModel.onActivityResult(requestCode, resultCode, data)
    } else if (CheckInResultHandler.handleActivityResult(this, requestCode, resultCode, data)) {
      LoggerFacade.info(TAG) { "onActivityResult for checkInAfter $requestCode $resultCode" }
    } else if (mTaxpayerDialog?.handleActivityResult(
        this,
        requestCode,
        resultCode,
        data,
      ) == true
    ) {
      LoggerFacade.info(TAG) { "onActivityResult for taxpayer $requestCode $resultCode" }
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  /**
   * The Promise is passed into the check-in flow so it can settle the React call.
   */
  override fun interceptCheckIn(promise: Promise?) {
    checkInViewModel.start(this, promise)

    CheckInTracker.onCheckInClicked("2", "processing")
  }

  /**
   * Reuses an existing dialog or creates one, and create may return null. true shows the dialog
   * only if it is not already showing, and false dismisses it only if it is showing.
   */
  private fun showTosDialogOrNot(show: Boolean) {
    if (show) {
      val tosConsentsDialog = mTosConsentsDialog ?: TosConsentsDialog.create(this)
      mTosConsentsDialog = tosConsentsDialog
      if (tosConsentsDialog?.isShowing != true) {
        mTosConsentsDialog?.show()
      }
    } else {
      if (mTosConsentsDialog?.isShowing == true) {
        mTosConsentsDialog?.dismiss()
      }
    }
  }

  private fun showTaxPayerDialogOrNot(show: Boolean) {
    if (show) {
      val taxpayerDialog = mTaxpayerDialog ?: TaxpayerConsentDialog.create(this)
      mTaxpayerDialog = taxpayerDialog
      if (taxpayerDialog?.isShowing != true) {
        mTaxpayerDialog?.show()
      }
    } else {
      if (mTaxpayerDialog?.isShowing == true) {
        mTaxpayerDialog?.dismiss()
      }
    }
  }

  private fun showKJNDialogOrNot(show: Boolean) {
    if (show) {
      // The dismiss listener is attached only when the dialog is created, and on any dismissal it
      // sets the consent signal to false.
      val tosConsentsDialog = mKJNTosDialog ?: KJNTosConsentsDialog.create(this)?.apply {
        setOnDismissListener {
          ConsentManager.getConsentSignal().value = false
        }
      }
      mKJNTosDialog = tosConsentsDialog
      if (tosConsentsDialog?.isShowing != true) {
        mKJNTosDialog?.show()
      }
    } else {
      if (mKJNTosDialog?.isShowing == true) {
        mKJNTosDialog?.dismiss()
      }
    }
  }

  private fun reportSideBarImpression() {
    TrackerUtils.track(
      pageType = "foody_driver_home",
      pageSection = "foody_driver_side_bar",
      operation = "impression",
    )
  }

  private fun showSecureReminderDialog() {
  }

  /**
   * When the holder has a wrapper, the base context is wrapped before attaching; otherwise the
   * base context is attached unchanged.
   */
  override fun attachBaseContext(base: Context?) {
    val contextWrapper = ContextWrapperHolder.contextWrapper
    if (contextWrapper != null) {
      super.attachBaseContext(contextWrapper.wrapContext(base))
    } else {
      super.attachBaseContext(base)
    }
  }

  companion object {
    private const val TAG = "MainActivity"
  }

  private var hasShowSecureReminderDialog: Boolean by BooleanPreference("global", "hasShowSecureReminderDialog", false)
}
