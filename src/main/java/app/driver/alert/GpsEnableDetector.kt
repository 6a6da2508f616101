/*
 * Watches whether the GPS provider is on; while it is off, the code asks the driver to turn it on
 * and checks the driver out automatically. Three sources queue a timestamp in timeChannel: the
 * providers-changed broadcast, each activity resume, and onChanged when it reports GPS turned on.
 * The loop started by startMonitoring turns each queued item into one syncGpsState run. Each run
 * holds the mutex while it reads the provider, updates gpsEnabled and shows or hides the dialogs.
 * autoCheckoutDone links a successful checkout to the checkout dialog, which is shown again on
 * every foreground sync until its button clears the flag.
 */
package app.driver.alert

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.provider.Settings
import com.google.gson.JsonObject
import runtime.AppRuntimeConfig
import android.os.Bundle
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import app.compat.AopHelper
import app.init4.LocationServiceInitTask
import app.listener3.CallbackRegistry
import app.listener3.ChangeListener
import app.log.LoggerFacade
import app.threading.LocationUtils
import app.AppContextHolder
import app.ForegroundTracker
import checkin.UserRepository
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.react.module.RnEventListener
import coroutine.AppDispatchers
import driver.dto.ConsentUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kv.cache.Result2
import notification2.DefaultNotificationHandler
import app.notification2.NotificationData
import pop.launch.DialogPopLauncher
import pop.Pop
import popup.PopupConfig
import confirmdialog.ConfirmDialogParams
import app.strings.StringResolver.resolve

object GpsEnableDetector : ChangeListener {

    /**
     * The mutex lets only one syncGpsState run at a time, so reads of gpsEnabled and the dialog
     * changes of two runs never interleave.
     */
    private val mutexLazy = fastLazy(MutexFactory)

    /**
     * Set after a successful checkout and cleared only by AutoCheckoutDialogListener; while it is
     * true, every sync tries to show the checkout dialog.
     */
    private var autoCheckoutDone = false

    /**
     * Set when a sync sees GPS go from on to off. showActivateDialog clears it in the foreground,
     * so each off transition tracks at most one alert impression.
     */
    private var pendingTipShow = false

    /**
     * A capacity of Int.MAX_VALUE makes the buffer unlimited, so trySend is not refused for lack
     * of room. The loop ignores the timestamp; each item only requests one sync.
     */
    private val timeChannel = Channel<Long>(Int.MAX_VALUE)

    /**
     * Because it starts as true, a first sync that reads GPS off counts as a change and sets
     * pendingTipShow.
     */
    private var gpsEnabled = true

    /**
     * The activate dialog uses this launcher and the checkout dialog uses notiManagerLazy's, so
     * each dialog is shown and hidden through its own instance.
     */
    private val dialogManagerLazy = fastLazy { DialogPopLauncher() }

    private val notiManagerLazy = fastLazy(NotiManagerFactory)

    /**
     * The flag is read once on first use, so later changes to the runtime switch are not seen.
     */
    private val featureFlagLazy = fastLazy(FeatureFlagFactory)

    @MainThread
    suspend fun checkGpsAndCheckout() {
        // Returns without any checkout when the location status equals 1, the case the log calls
        // not working.
        if (LocationUtils.getLocationStatus() == 1) {
            LoggerFacade.debug("GPSEnableDetector", msgProvider = {
                "workStatus is not working"
            })
            return
        }
        LoggerFacade.info(TAG, msgProvider = { "[autoCheckout] start" })
        // UserRepository.checkOut runs on the background dispatcher, and its result is handled
        // back in the caller's context.
        val result = withContext(AppDispatchers.background()) {
            checkGpsResult()
        }
        if (result is Result2.Success) {
            val isForeground = ForegroundTracker.isForeground()
            LoggerFacade.info(TAG, msgProvider = { "[autoCheckout] success, foreground=$isForeground" })
            // In the background a system notification is posted. In the foreground, syncGpsState
            // shows the checkout dialog right after this call returns, because autoCheckoutDone is
            // now true.
            if (!isForeground) {
                showCheckoutNoti()
            }
            // The flag is set even in the background. For example, if GPS turns off while the app
            // is hidden, the notification is posted and the dialog is skipped; the next resume
            // emits a change, and that sync shows the dialog.
            autoCheckoutDone = true
            DriverAlertTracker.instance.trackAutoCheckOutImpression()
        } else {
            // A failure leaves autoCheckoutDone unchanged, and the next sync that finds GPS off
            // tries the checkout again.
            LoggerFacade.warn(TAG, msgProvider = { "[autoCheckout] failed: $result" })
        }
    }

    @AnyThread
    suspend fun syncGpsState() {
        LoggerFacade.debug(TAG, msgProvider = { "[syncGpsState] start" })
        val mutex = getMutex()
        // Mutex is not reentrant, so nothing called inside this block may call syncGpsState again.
        mutex.lock()
        try {
            val currentState = withContext(AppDispatchers.newIo()) {
                readGpsEnabled()
            }
            val previous = gpsEnabled
            val stateChanged = previous != currentState
            gpsEnabled = currentState
            if (stateChanged) {
                LoggerFacade.info(TAG, msgProvider = { "[syncGpsState] gps state changed, enabled=$currentState" })
            }
            LoggerFacade.debug(TAG, msgProvider = { "[syncGpsState] enabled=$currentState" })
            // With GPS on, the location service is started only when the current user has accepted
            // consent, and the activate dialog is hidden.
            if (currentState) {
                if (ConsentUtils.isConsentAccepted(UserRepository.currentUser())) {
                    LocationServiceInitTask.locationService?.start()
                }
                hideActivateDialog()
            } else {
                // Only a transition sets the flag. Repeated syncs while GPS stays off show the
                // dialog again but track no new impression.
                if (stateChanged) {
                    pendingTipShow = true
                }
                showActivateDialog()
                checkGpsAndCheckout()
            }
            if (autoCheckoutDone) {
                showCheckoutDialog()
            }
        } finally {
            // The finally block releases the lock even when a dialog call throws or the coroutine
            // is cancelled.
            mutex.unlock()
        }
    }

    override fun onChanged(isGpsTurnedOn: Boolean) {
        LoggerFacade.info(TAG, msgProvider = { "[onChanged] $isGpsTurnedOn" })
        // Only the on transition is emitted here; turning GPS off reaches the loop through the
        // broadcast or an activity resume.
        if (isGpsTurnedOn) {
            emitStateChange()
        }
    }

    @AnyThread
    fun startMonitoring() {
        // Lifecycle callbacks can be registered only on an Application, so any other context stops
        // setup.
        val context = AppContextHolder.appContext as? Application
        if (context == null) {
            LoggerFacade.error(TAG, msgProvider = { "[startMonitoring] context is not Application" })
            return
        }
        if (!isFeatureOn()) {
            LoggerFacade.info(TAG, msgProvider = { "[startMonitoring] feature off" })
            return
        }
        // Nothing here unregisters these, so this method is meant to run once; each call adds
        // another receiver, callback set and consuming loop.
        val intentFilter = IntentFilter("android.location.PROVIDERS_CHANGED")
        AopHelper.registerReceiverSafely(context, ProvidersChangedReceiver(), intentFilter)
        context.registerActivityLifecycleCallbacks(GpsActivityCallbacks())
        CallbackRegistry.addCallback(this)
        // The immediate main dispatcher starts the loop without a dispatch when the caller is
        // already on the main thread. The channel is never closed, so the loop lasts for the
        // process.
        GlobalScope.launch(
            context = AppDispatchers.newMain().immediate
        ) {
            monitorStartup()
        }
        LoggerFacade.info(TAG, msgProvider = { "[startMonitoring] started" })
    }

    
    fun emitStateChange() {
        if (!isFeatureOn()) {
            LoggerFacade.info(TAG, msgProvider = { "[emitStateChange] feature off" })
            return
        }
        // Nothing closes the channel, so with unlimited capacity the ignored result of trySend is
        // not a failure.
        timeChannel.trySend(System.currentTimeMillis())
    }

    private object MutexFactory : Function0<Mutex> {
        override fun invoke(): Mutex {
            return Mutex(false)
        }
    }

    private object NotiManagerFactory : Function0<DialogPopLauncher> {
        override fun invoke(): DialogPopLauncher {
            return DialogPopLauncher()
        }
    }

    private object FeatureFlagFactory : Function0<Boolean> {
        override fun invoke(): Boolean {
            // Comparing with != false treats a missing checker (null) as on; only an explicit
            // false turns the feature off.
            return getFeatureKillSwitch(RES_ID_GPS_CHECKOUT_FEATURE) != false
        }
    }

    private const val RES_ID_GPS_CHECKOUT_FEATURE = "gps_checkout_feature"

    /** The feature's switch as the runtime's feature checker reports it; null when there is no checker. */
    private fun getFeatureKillSwitch(feature: String): Boolean? =
        AppRuntimeConfig.getInstance().featureChecker?.isFeatureEnabled(feature)

    /** Whether the GPS provider is on. */
    private fun readGpsEnabled(): Boolean {
        val manager = AppContextHolder.appContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        // A missing LocationManager yields false, which syncGpsState handles as GPS off.
        return manager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
    }

    /** GPS is off: the driver is checked out automatically (checkout reason 1). */
    private fun checkGpsResult(): Result2<Boolean> = UserRepository.checkOut(true)

    /** Syncs once at start, then once for each state change emitted. */
    private suspend fun monitorStartup() {
        syncGpsState()
        // A burst of N events gives N full syncs in a row, one after another under the mutex.
        for (time in timeChannel) {
            syncGpsState()
        }
    }

    /** The system's location providers changed (GPS turned on or off). */
    class ProvidersChangedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The context and intent are ignored, so any providers-changed broadcast triggers a
            // sync.
            emitStateChange()
        }
    }

    /** The activate dialog's button opens the system's location settings. */
    class ActivateDialogListener : Pop.ClickCallback {
        override fun onClick(pop: Pop?, which: Int, json: JsonObject?) {
            // Only which == -1 acts; other values do nothing.
            if (which == -1) {
                val activity = ForegroundTracker.getCurrentActivity() ?: return
                activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
        }
    }

    private const val TAG  = "GPSEnableDetector"

    @MainThread
    suspend fun showActivateDialog() {
        // In the background nothing is shown and pendingTipShow stays set for the next foreground
        // sync.
        if (!ForegroundTracker.isForeground()) {
            return
        }
        LoggerFacade.info(
            TAG,
            msgProvider = { "[showActivateDialog] in foreground" }
        )

        val data = ConfirmDialogParams(
            title = resolve(R.string.gps_dialog_title),
            type = 3,
            content = resolve(R.string.gps_dialog_content_android),
            positiveText = resolve(R.string.gps_dialog_button),
            btnLayout = 2
        ).apply { setCancelable(false) }
        // This call runs on every sync while GPS is off.
        getDialogManager().showIfAbsent(
            PopupConfig(
                popName = "GPSActivate",
                data = data,
                cancelable = false,
                clickCallback = ActivateDialogListener(),
                activity = ForegroundTracker.awaitActivity()
            )
        )
        // The flag is cleared before tracking, so one transition is tracked once; the argument is
        // whether the location status equals 2.
        if (pendingTipShow) {
            pendingTipShow = false
            DriverAlertTracker.instance.trackGpsAlertImpression(
                LocationUtils.getLocationStatus() == 2
            )
        }
    }

    @MainThread
    suspend fun showCheckoutDialog() {
        if (!ForegroundTracker.isForeground()) {
            return
        }
        LoggerFacade.info(TAG, msgProvider = {
            "[showCheckoutDialog] in foreground"
        })
        RnEventListener.clear()

        val data = ConfirmDialogParams(
            title = resolve(R.string.gps_noti_title),
            type = 1,
            content = resolve(R.string.gps_noti_content),
            positiveText = resolve(R.string.got_it),
            btnLayout = 2
        )
        getNotiManager().showIfAbsent(
            PopupConfig(
                popName = "GPSCheckout",
                data = data,
                cancelable = false,
                clickCallback = AutoCheckoutDialogListener(),
                activity = ForegroundTracker.awaitActivity()
            )
        )
    }

    @MainThread
    fun showCheckoutNoti() {
        LoggerFacade.info(TAG, msgProvider = {
            "[showCheckoutNoti] in background"
        })
        // The notification uses the same title and text as the checkout dialog.
        val noti = NotificationData<Any>(
            title = resolve(R.string.gps_noti_title),
            content = resolve(R.string.gps_noti_content)
        )
        DefaultNotificationHandler.showNotifyMessage(noti)
    }

    fun getDialogManager(): DialogPopLauncher = dialogManagerLazy.value

    fun getNotiManager(): DialogPopLauncher = notiManagerLazy.value

    fun getMutex(): Mutex = mutexLazy.value

    @MainThread
    fun hideActivateDialog() {
        // Also called from onActivityPaused, whether or not the dialog is showing.
        getDialogManager().hide()
    }

    @MainThread
    fun hideCheckoutNoti() {
        getNotiManager().hide()
    }

    fun isFeatureOn(): Boolean = featureFlagLazy.value

    class GpsActivityCallbacks: Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

        override fun onActivityStarted(activity: Activity) = Unit

        /**
         * Resuming, for example after returning from location settings, triggers a sync that
         * reshows or hides the dialogs.
         */
        override fun onActivityResumed(activity: Activity) {
            emitStateChange()
        }

        /**
         * Both dialogs are hidden on pause. They come back on the next resume only if a sync still
         * calls for them.
         */
        override fun onActivityPaused(activity: Activity) {
            hideCheckoutNoti()
            hideActivateDialog()
        }

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) = Unit

    }

    class AutoCheckoutDialogListener : Pop.ClickCallback {
        override fun onClick(pop: Pop?, which: Int, json: JsonObject?) {
            if (which == -1) {
                // Clearing the flag stops later syncs from showing the checkout dialog until the
                // next successful checkout.
                autoCheckoutDone = false

                DriverAlertTracker.instance.trackAutoCheckOutClick()
                LoggerFacade.info(TAG, msgProvider = {
                    "[autoCheckout] hide dialog"
                })
            }
        }
    }


}
