/*
 * Drives outgoing in-app voice calls. makeInAppCall screens a request against an existing call,
 * login state, anonymity and network quality, then hands the rest to checkCallStatus.
 * checkCallStatus asks the repository to start the call, checks SDK readiness and then either
 * places the call on the main thread or shows a failure dialog. Failed paths report the attempt
 * and an end reason through CallReporter. The loggedIn flag is set and cleared only by
 * loginObserver, which also sets up and tears down the SDK and phone-state listener, so calls made
 * before login fall into the failed-dialog branch.
 */
package calneria.call

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.widget.Toast
import androidx.annotation.WorkerThread
import androidx.appcompat.app.AppCompatActivity
import app.AppContextHolder
import app.actionsheet.DialogManager
import app.actionsheet.InAppCallUtils
import app.call.CallReporter
import app.call.LoginStateObserver
import app.calneria.data.CallInfo
import app.calneria.data.ContextInfo
import app.json.getStringOrNull
import app.json.toJsonString
import app.log.LoggerFacade
import app.network10.CoreConfigStore
import com.dalveren.calneria.core.bff.dto.CallUnavailableReason
import com.dalveren.calneria.core.youme.YouMeSDKCheckResult
import com.dalveren.calneria.core.youme.isFailed
import com.dalveren.calneria.model.EndReason
import com.dalveren.calneria.ui.callpage.CallActivity
import com.google.gson.JsonObject
import dispatchers.AppDispatchers
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import strings.DialogStyles

object CallManager : InAppCallComponent {
    private const val TAG = "CalneRia[CallManager]"

    /**
     * Flipped only by loginObserver's compareAndSet calls, so init and teardown run once per real
     * state change, and makeInAppCall reads it to refuse calls while logged out.
     */
    private val loggedIn = AtomicBoolean(false)
    /**
     * Volatile so a flag set on one thread is seen by a request arriving on another while a call
     * attempt is in progress.
     */
    @Volatile
    private var isMakingCall: Boolean = false

    private val context: Context
        get() = AppContextHolder.appContext

    val userId: String
        get() = InAppCallManager.bridge.userId.toString()

    /**
     * Wi-Fi counts as good at once; otherwise, on API 28 and above, a connected mobile link is
     * judged by signal level, where a level of 0 or 1 returns false and, for example, level 2
     * returns true. With no signal reading, or on older APIs, the plain connection state decides.
     */
    fun isNetworkOk(): Boolean {
        if (InAppCallUtils.isWifiConnected(context)) {
            LoggerFacade.info(TAG) { "isNetworkOk: isWifiConnected true" }
            return true
        }
        val isConnected = InAppCallUtils.isNetworkConnected(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isConnected) {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val signalStrength = telephonyManager.signalStrength
            if (signalStrength != null) {
                val poorSignal = signalStrength.level <= 1
                LoggerFacade.info(TAG) { "isNetworkOk: poorSignal $poorSignal" }
                return !poorSignal
            }
        }
        LoggerFacade.info(TAG) { "isNetworkOk: isConnected $isConnected" }
        return isConnected
    }

    /**
     * Returns 0 when a request is already running, 2 for busy, in-progress and bad-network cases,
     * 1 for dialog or call-page outcomes, and otherwise whatever checkCallStatus returns.
     */
    suspend fun makeInAppCall(activity: AppCompatActivity, contextInfo: ContextInfo): Int {
        if (isMakingCall) {
            LoggerFacade.info(TAG) { "makeCall: isMakingCall true, ignore" }
            return 0
        }
        // Marked before the flag is set so the caller enters its initializing state before any
        // branch runs.
        voipCaller.markInitializing()
        isMakingCall = true
        val result = try {
            // Branches are tried in order and the first match wins, so an ongoing real or other
            // conversation blocks the call even when the user is logged out or offline.
            when {
                InAppCallUtils.isInRealCall || voipCaller.isOtherConversation(contextInfo) -> {
                    // Posted to the main dispatcher because this suspend function may be running
                    // on another thread and a Toast needs the main looper.
                    scope.launch(AppDispatchers.main().immediate) {
                        Toast.makeText(activity, DialogStyles.callInProgressMessage, Toast.LENGTH_SHORT).show()
                    }
                    2
                }
                voipCaller.isInVoipCall() -> {
                    // Already in a VoIP call, so the existing call screen is reopened instead of
                    // starting a new call.
                    CallActivity.CallLauncher.start(activity)
                    1
                }
                !loggedIn.get() -> {
                    DialogManager.showDefaultFailedDialog(activity, contextInfo.phoneNumbers)
                    1
                }
                contextInfo.isAnonymous() -> {
                    DialogManager.showDefaultFailedDialog(activity, contextInfo.phoneNumbers)
                    1
                }
                !isNetworkOk() -> {
                    // A bad network is still reported as a started and ended call, with
                    // NETWORK_DISCONNECTED as the reason, before the user sees the network dialog.
                    CallReporter.reportMakeCall(contextInfo)
                    CallReporter.reportCallEnd(
                        EndReason.NETWORK_DISCONNECTED,
                        CallInfo(contextInfo = contextInfo)
                    )
                    openCallPage(activity, contextInfo)
                    2
                }
                else -> {
                    checkCallStatus(activity, contextInfo)
                }
            }
        } finally {
            // Cleared in finally so an exception from checkCallStatus cannot leave later requests
            // ignored forever.
            isMakingCall = false
        }
        return result
    }

    @WorkerThread
    suspend fun checkCallStatus(activity: Activity?, contextInfo: ContextInfo): Int {
        CallReporter.reportMakeCall(contextInfo)
        val checkCallData = callRepository.startCall(contextInfo)
        val channelInfo = checkCallData.channel

        // 1. check BFF call status
        var checkResult = true
        if (!checkCallData.result) {
            LoggerFacade.info(TAG) { "conditionCheck() >>> failed: ${checkCallData.failReason}" }
            CallReporter.tracker?.apply {
                val jsonObj = JsonObject().apply {
                    addProperty("end_reason", checkCallData.failReason?.toJsonString())
                    addProperty("order_id", contextInfo.bizData.foodBizData?.getStringOrNull("order_id"))
                }
                track("foody_voice_call_page", "condition_fail", "impression", data = jsonObj)
            }
            CallReporter.reportCallEnd(
                if (checkCallData.failReason?.api == "start_call") {
                    EndReason.FAILED_GET_CHANNEL_ID
                } else {
                    EndReason.CONDITION_CHECK_FAILED
                },
                CallInfo(contextInfo = contextInfo)
            )
            val status = checkCallData.failReason?.data?.inAppCallUnAvailableReason
            // A receiver who is on a call or hosting live video counts as REMOTE_BUSY, and the
            // busy toast is shown only while the failure count is not yet too high; either way 2
            // is returned and the SDK check is skipped.
            if (status == CallUnavailableReason.RECEIVER_IS_ON_CALL.value ||
                status == CallUnavailableReason.RECEIVE_IS_HOSTING_LIVE_VIDEO.value
            ) {
                val overTimes = voipCaller.checkIfFailedTooManyTimes(
                    EndReason.REMOTE_BUSY,
                    CallInfo(channelInfo = channelInfo, contextInfo = contextInfo),
                )
                if (!overTimes) {
                    LoggerFacade.debug(TAG) { "conditionCheck() >>> line busy. show toast" }
                    withContext(AppDispatchers.main()) {
                        Toast.makeText(AppContextHolder.appContext, DialogStyles.lineBusyMessage, Toast.LENGTH_SHORT).show()
                    }
                }
                return 2
            } else if (status == CallUnavailableReason.CALLER_IS_ON_CALL.value) {
                withContext(AppDispatchers.main()) {
                    Toast.makeText(AppContextHolder.appContext, DialogStyles.callInProgressMessage, Toast.LENGTH_SHORT).show()
                }
                return 2
            }
            // Any other server failure reason falls through and skips the SDK check, ending in the
            // failed dialog with result 1.
            checkResult = false
        }

        // 2. check status from SDK
        if (checkResult) {
            // Reached only when the server check passed; a Failed result carries the end reason
            // used both for tracking and for reportCallEnd.
            val sdkCheckResult = youMeSdk.isReadyForCall(contextInfo.bizId)
            if (sdkCheckResult.isFailed()) {
                LoggerFacade.info(TAG) { "makeCalneRia: skd not ready for call" }
                CallReporter.tracker?.apply {
                    val jsonObj = JsonObject().apply {
                        addProperty(
                            "end_reason",
                            CallReporter.describeEndReason((sdkCheckResult as YouMeSDKCheckResult.Failed).reason)
                        )
                        addProperty("order_id", contextInfo.bizData.foodBizData?.getStringOrNull("order_id"))
                    }
                    track("foody_voice_call_page", "condition_fail", "impression", data = jsonObj)
                }
                CallReporter.reportCallEnd(
                    (sdkCheckResult as YouMeSDKCheckResult.Failed).reason, CallInfo(contextInfo = contextInfo)
                )
                checkResult = false
            }
        }

        // 3. make call
        return withContext(AppDispatchers.main()) {
            if (checkResult) {
                voipCaller.makeCall(CallInfo(channelInfo = channelInfo, contextInfo = contextInfo))
            } else {
                activity?.let { DialogManager.showDefaultFailedDialog(it, contextInfo.phoneNumbers) }
                1
            }
        }
    }

    /**
     * Returns true after the poor-network dialog when a connection exists, or false after the
     * network-error dialog when there is none.
     */
    private fun openCallPage(activity: Activity, callInfo: ContextInfo): Boolean {
        if (InAppCallUtils.isNetworkConnected(AppContextHolder.appContext)) {
            DialogManager.showPoorNetworkDialog(activity, callInfo.phoneNumbers)
        } else {
            DialogManager.showNetworkErrorDialog(activity)
            return false
        }

        return true
    }

    val loginObserver: LoginStateObserver = object : LoginStateObserver {
        override fun onLoggedIn(uid: Long) {
            // compareAndSet ignores repeated onLoggedIn calls, so the SDK manager and phone-state
            // listener are set up only once per login.
            if (loggedIn.compareAndSet(false, true)) {
                // login init
                LoggerFacade.info(TAG) { "loginObserver init onLogin" }
                youMeSdk.initMgr()
                scope.launch(AppDispatchers.main()) {
                    // Without READ_PHONE_STATE the listener is not registered and only an error is
                    // logged; the settings call still runs.
                    if (InAppCallUtils.hasPermission(
                            AppContextHolder.appContext,
                            Manifest.permission.READ_PHONE_STATE
                        )
                    ) {
                        voipCaller.registerPhoneStateListener()
                    } else {
                        LoggerFacade.error(TAG) { "missing PHONE_STATE permission" }
                    }

                    settings.onBackground()
                }
            }
        }

        override fun onLoggedOut() {
            // Teardown runs only if a login was recorded, and ends any call with FORCE_END before
            // the SDK manager is uninitialized.
            if (loggedIn.compareAndSet(true, false)) {
                LoggerFacade.info(TAG) { "loginObserver uninit onLogout" }
                scope.launch(AppDispatchers.main()) {
                    settings.onForeground()
                    voipCaller.endCall(EndReason.FORCE_END)
                    youMeSdk.uninitMgr()
                }
            }
            // Runs on every logout call, even a repeated one, replacing the stored config with an
            // empty JSON object.
            CoreConfigStore.saveConfig("{}")
            LoggerFacade.info(TAG) { "onLogout() >>> clear YoumeConfig" }
        }
    }
}
