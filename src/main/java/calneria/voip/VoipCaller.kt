/*
 * Tracks a single in-app voice call as a VoipState machine and publishes that state and an
 * elapsed-time string through LiveData. Outgoing calls enter through makeCall and incoming calls
 * through onIncomingCall; both store callInfo, move to DIALING or RINGING, start CallService and
 * begin polling the server so that a remote end status ends the call. acceptCall joins the channel
 * and leads to onCallConnected, which starts the duration timer. Each end path goes through
 * endCall, which records the reason, reports it, tells the server through levelChannel, releases
 * the SDK and clears callInfo. State writes go through the synchronized updateState, so LiveData
 * sees only real transitions.
 */
package calneria.voip

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.widget.Toast
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import app.actionsheet.InAppCallUtils
import app.call.CallReporter
import app.calneria.data.CallInfo
import app.calneria.data.ChannelInfo
import app.calneria.data.ContextInfo
import app.json.getStringOrNull
import app.json.put
import app.log.LoggerFacade
import app.AppUtils
import com.dalveren.calneria.core.CallService
import com.dalveren.calneria.core.bff.dto.CallStatus
import com.dalveren.calneria.core.bff.dto.EndCallReason
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.model.EndReason
import com.dalveren.calneria.ui.callpage.CallActivity
import com.dalveren.calneria.utils.FailedTooManyDialogActivity
import com.google.gson.JsonObject
import dispatchers.AppDispatchers
import calneria.call.InAppCallComponent
import calneria.call.InAppCallManager
import calneria.push.toPushEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import res.R

internal class VoipCaller : InAppCallComponent {

    companion object {
        private const val LOG_TAG = "CalneRia[VoipCaller]"
        /**
         * Wait between two server status checks in pollServerCallStatus, in milliseconds.
         */
        private const val POLL_INTERVAL = 3000L // 3s
    }

    /**
     * Volatile because the poll and timer coroutines and the phone-state callback read it, while
     * updateState and endCall write it under this object's monitor.
     */
    @Volatile
    private var state: VoipState = VoipState.RELEASED

    /**
     * Set only by endCall and cleared when a call connects; statusText and reportRingNotConnected
     * read it after the call has ended.
     */
    var endReason: EndReason? = null
        private set

    /**
     * Starts at RELEASED and is written with postValue, so it can be updated from background
     * threads.
     */
    val stateLiveData = MutableLiveData<VoipState>(state)

    private var phoneStateListener: PhoneStateListener? = null

    /**
     * Shows "mm:ss", or "hh:mm:ss" from one hour on, while connected; it is the empty string
     * otherwise.
     */
    val durationLiveData = MutableLiveData<String>("")

    /**
     * Time from bridge.currentTime() taken when the call connects; it is zero when no call is
     * being timed.
     */
    private var callStartTime: Long = 0L

    /**
     * Allows only one poll loop, because starting a new poll cancels the job kept here.
     */
    private var pollJob: Job? = null

    /**
     * Set by makeCall or onIncomingCall, given new channel info by acceptCall and set to null at
     * the end of endCall.
     */
    var callInfo: CallInfo? = null

    /**
     * Resolved from state on every read. In DISCONNECTED and RELEASED the end reason's own text
     * wins when a reason is set, and the generic text is used otherwise.
     */
    val statusText: String
        get() = AppUtils.getContext().getString(
            when (state) {
                VoipState.INITIALIZING -> R.string.t_in_app_call_status_preparing
                VoipState.RINGING -> R.string.t_in_app_call_status_ringing
                VoipState.DIALING -> R.string.t_in_app_call_status_calling
                VoipState.CONNECTING -> R.string.t_in_app_call_status_connecting
                VoipState.CONNECTED -> R.string.t_in_app_call_status_connected
                VoipState.DISCONNECTED -> endReason?.textRes ?: R.string.t_in_app_call_status_ended
                VoipState.RELEASED -> endReason?.textRes ?: R.string.t_in_app_call_status_released
            }
        )

    /**
     * Loops once a second only while state stays CONNECTED, so the loop stops by itself once
     * endCall changes state. Example: 3,725,000 ms gives 3725 s, 62 min and 1 h, shown as
     * 01:02:05, while 65,000 ms shows as 01:05.
     */
    private fun startDurationTimer() {
        callStartTime = InAppCallManager.bridge.currentTime()
        scope.launch {
            while (state == VoipState.CONNECTED) {
                val elapsed = InAppCallManager.bridge.currentTime() - callStartTime
                val seconds = elapsed / 1000
                val minutes = seconds / 60
                val hours = minutes / 60
                val timeText = if (hours > 0) {
                    "%02d:%02d:%02d".format(hours, minutes % 60, seconds % 60)
                } else {
                    "%02d:%02d".format(minutes % 60, seconds % 60)
                }
                durationLiveData.postValue(timeText)
                delay(1000L)
            }
        }
    }

    /**
     * Called from endCall to clear the shown duration.
     */
    private fun resetCallStartTime() {
        callStartTime = 0L
        durationLiveData.postValue("")
    }

    /**
     * Returns true only on a real change, so callers run their side effects once per transition.
     * Because postValue is used, observers get the value later on the main thread, and quick
     * successive posts may merge into the last one.
     */
    @Synchronized
    private fun updateState(newState: VoipState): Boolean {
        LoggerFacade.info(LOG_TAG) {
            "updateStateInternal: old state $state, new state $newState"
        }
        return if (newState != state) {
            state = newState
            stateLiveData.postValue(newState)
            true
        } else {
            false
        }
    }

    /**
     * A second call while already CONNECTED does nothing because updateState returns false, so the
     * timer never starts twice. On the transition it clears any earlier end reason and asks
     * sessionManager to close the conversation named by conversation_id, and it skips that step
     * when the id is absent.
     */
    fun onCallConnected() {
        if (updateState(VoipState.CONNECTED)) {
            this.endReason = null
            startDurationTimer()
            scope.launch {
                val conversationId = callInfo?.contextInfo?.bizData?.foodBizData?.getStringOrNull("conversation_id")
                    ?: return@launch
                InAppCallManager.sessionManager?.closeConversation(conversationId)
            }
        }
    }

    /**
     * Ignored during a real phone call or a VoIP call, so INITIALIZING never overwrites live call
     * state.
     */
    fun markInitializing() {
        if (isBusy()) return
        updateState(VoipState.INITIALIZING)
    }

    /**
     * Returns 2, after a toast, when a real phone call is active or callInfo names a different
     * conversation than the current one, and returns 0 otherwise. A VoIP call already in progress
     * only reopens CallActivity and keeps the existing callInfo. Otherwise callInfo is stored
     * before polling starts, because the poll reads the channel id and biz id from it.
     */
    @MainThread
    fun makeCall(callInfo: CallInfo): Int {
        if (InAppCallUtils.instance.isInRealCall || isOtherConversation(callInfo.contextInfo)) {
            Toast.makeText(
                AppUtils.getContext(),
                R.string.t_in_app_call_failed_in_another_call,
                Toast.LENGTH_SHORT
            ).show()
            LoggerFacade.error(LOG_TAG) { "makeCall() >>> in another call" }
            return 2
        }
        if (isInVoipCall()) {
            CallActivity.start(AppUtils.getContext())
            return 0
        }
        this.callInfo = callInfo
        updateState(VoipState.DIALING)
        CallService.start("outgoing_call")
        pollServerCallStatus()
        return 0
    }

    /**
     * Runs on io and reads the channel id and biz id from callInfo again in each round. When
     * either is null it skips the request but keeps looping. A server ENDED status maps to
     * REMOTE_ABORT while RINGING and to REMOTE_DECLINE in any other waiting state, such as
     * DIALING.
     */
    private fun pollServerCallStatus() {
        pollJob?.cancel()
        pollJob = scope.launch(AppDispatchers.io) {
            while (state.isWaitingForConnected() && isActive) {
                LoggerFacade.info(LOG_TAG) {
                    "pollServerCallStatus() >>> currentStatus: $state"
                }
                val channelId = callInfo?.channelInfo?.channelId
                val bizId = callInfo?.contextInfo?.bizId
                val details = if (channelId == null || bizId == null) null
                else callRepository.getCallStatus(channelId, bizId)
                // State is checked again after the network call, because endCall may have run
                // while the request was in flight.
                if (!state.isWaitingForConnected()) break
                details?.callStatus?.let { status ->
                    LoggerFacade.info(LOG_TAG) {
                        "pollServerCallStatus() >>> serverStatus: $status"
                    }
                    if (status == CallStatus.CALL_STATUS_ENDED.value) {
                        if (state == VoipState.RINGING) {
                            endCall(EndReason.REMOTE_ABORT)
                        } else {
                            endCall(EndReason.REMOTE_DECLINE)
                        }
                    }
                }
                delay(POLL_INTERVAL)
            }
        }
    }

    /**
     * When busy or the call belongs to another conversation, the call is rejected at the server as
     * "receiver on another call" and local state is left alone. When a VoIP call is already
     * running, the new call is dropped without any server message.
     */
    @MainThread
    fun onIncomingCall(callInfo: CallInfo) {
        if (InAppCallUtils.instance.isInRealCall || isOtherConversation(callInfo.contextInfo)) {
            levelChannel(
                callInfo.channelInfo.channelId, callInfo.contextInfo.bizId,
                EndCallReason.END_CALL_REASON_RECEIVER_ON_ANOTHER_CALL
            )
            return
        }
        if (isInVoipCall()) return
        this.callInfo = callInfo
        updateState(VoipState.RINGING)
        CallService.start("incoming_call")
        pollServerCallStatus()
    }

    /**
     * Runs in scope and sets CONNECTING first. It fetches fresh channel info with the given
     * channel id and bizId, not those in callInfo, and a null result ends the call with
     * INCOMING_CALL_JOIN_FAL.
     */
    fun acceptCall(channelInfo: ChannelInfo, bizId: Int) {
        LoggerFacade.info(LOG_TAG) { "acceptCall() >>> $channelInfo" }
        scope.launch {
            updateState(VoipState.CONNECTING)
            val channelInfo2 = callRepository.getCallInfo(channelInfo.channelId, bizId)
            if (channelInfo2 == null) {
                LoggerFacade.error(LOG_TAG) { "joinChannel() >>> basicServer.acceptCall failed" }
                endCall(EndReason.INCOMING_CALL_JOIN_FAL)
                return@launch
            }
            // Stores the fetched channel info so that later end reporting uses it; if endCall has
            // already cleared callInfo, this step is skipped.
            this@VoipCaller.callInfo?.channelInfo = channelInfo2
            val joinChannelResult = youMeSdk.joinChannel(channelInfo2)
            if (joinChannelResult) {
                LoggerFacade.info(LOG_TAG) { "joinChannel() >>> success" }
                onCallConnected()
            } else {
                LoggerFacade.error(LOG_TAG) { "joinChannel() >>> failed" }
                endCall(EndReason.INCOMING_CALL_JOIN_FAL)
            }
        }
    }

    @MainThread
    fun registerPhoneStateListener() {
        if (phoneStateListener == null) {
            phoneStateListener = object : PhoneStateListener() {
                override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                    LoggerFacade.info(LOG_TAG) { "onCallStateChanged: state $state" }
                    if (state == TelephonyManager.CALL_STATE_OFFHOOK && this@VoipCaller.state.isActive()) {
                        endCall(EndReason.REAL_CALL_CONNECTED)
                    }
                    super.onCallStateChanged(state, phoneNumber)
                }
            }
        }
        val telephonyManager = AppUtils.getContext().getSystemService(
            Context.TELEPHONY_SERVICE
        ) as TelephonyManager
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    /**
     * Maps local end reasons to server codes, and several map to the same code: both join failures
     * and the two SDK errors give YOUME_ERROR, while LOCAL_DECLINE and LOCAL_NO_ANSWER give
     * RECEIVER_DECLINED_CALL. No request is sent when the channel or biz id is unknown, or for
     * reasons that fall into the else branch, such as REMOTE_DECLINE.
     */
    private fun sendEndCallReason(channel: String?, callBizId: Int?, reason: EndReason) {
        if (channel == null || callBizId == null) return
        when (reason) {
            EndReason.MISS_PERMISSION ->
                levelChannel(
                    channel, callBizId, EndCallReason.END_CALL_REASON_RECEIVER_DENIED_PERMISSION
                )

            EndReason.YOUME_SDK_ERROR, EndReason.YOUME_CONFIG_INVALID ->
                levelChannel(channel, callBizId, EndCallReason.END_CALL_REASON_YOUME_ERROR)

            EndReason.REAL_CALL_CONNECTED ->
                levelChannel(
                    channel, callBizId, EndCallReason.END_CALL_REASON_RECEIVER_ON_ANOTHER_CALL
                )

            EndReason.LOCAL_DECLINE, EndReason.LOCAL_NO_ANSWER ->
                levelChannel(channel, callBizId, EndCallReason.END_CALL_REASON_RECEIVER_DECLINED_CALL)

            EndReason.LOCAL_ABORT ->
                levelChannel(channel, callBizId, EndCallReason.END_CALL_REASON_CALLER_CANCELED_CALL)

            EndReason.REMOTE_NO_ANSWER ->
                levelChannel(channel, callBizId, EndCallReason.END_CALL_REASON_CALLER_CALLING_TIMEOUT)

            EndReason.OUTGOING_CALL_JOIN_FAL, EndReason.INCOMING_CALL_JOIN_FAL ->
                levelChannel(channel, callBizId, EndCallReason.END_CALL_REASON_YOUME_ERROR)

            EndReason.NETWORK_DISCONNECTED ->
                levelChannel(channel, callBizId, EndCallReason.END_CALL_REASON_ERROR_UNKNOWN)

            else -> return
        }
    }

    /**
     * Sends the impression event only when the end reason does not report isNormalEnd, and a null
     * reason counts as not normal. page_status is "line busy" only for REMOTE_BUSY. reportCallEnd
     * runs on every end.
     */
    private fun reportRingNotConnected() {
        if (endReason?.isNormalEnd() != true) {
            CallReporter.tracker?.let { tracker ->
                val extParams = JsonObject().apply {
                    put("channel_id", callInfo?.channelInfo?.channelId)
                    put(
                        "page_status",
                        if (endReason == EndReason.REMOTE_BUSY) "line busy" else "call is failed"
                    )
                    put("angel_of_view", callInfo?.callType?.stringValue)
                    put("end_reason", endReason?.let { CallReporter.describeEndReason(it) })
                    val orderId = callInfo?.contextInfo?.bizData?.foodBizData?.getStringOrNull("order_id")
                    put("order_id", orderId)
                }
                tracker.track(
                    "foody_voice_call_page", "ring_not_connect_page", "impression", data = extParams
                )
            }
        }
        CallReporter.reportCallEnd(endReason, callInfo)
    }

    /**
     * Returns false early when there is no session manager, when shouldEndCall refuses, or when
     * conversation_id or the fallback numbers are missing. Otherwise it ends the conversation with
     * the reason's text and returns isConversationActive as the flag; when that is true it waits
     * 800 ms and then opens the dialog on main.
     */
    suspend fun checkIfFailedTooManyTimes(
        reason: EndReason, callInfo: CallInfo?
    ): Boolean {
        val sessionManager = InAppCallManager.sessionManager
        if (sessionManager == null || !sessionManager.shouldEndCall(reason)) return false
        val conversationId = callInfo?.contextInfo?.bizData?.foodBizData
            ?.getStringOrNull("conversation_id") ?: run {
            LoggerFacade.warn(LOG_TAG) { "conversation_id is null" }
            return false
        }
        // callInfo is known to be non-null here, because a null callInfo would already have
        // returned at the conversation_id lookup.
        val fallbackNumbers = callInfo.contextInfo.phoneNumbers
        if (fallbackNumbers.isEmpty()) {
            LoggerFacade.warn(LOG_TAG) { "fallbackNumbers is null" }
            return false
        }
        InAppCallManager.sessionManager?.endConversation(
            conversationId, AppUtils.getContext().getString(reason.textRes)
        )
        val isFailedTooManyTimes = InAppCallManager.sessionManager?.isConversationActive(conversationId) ?: run {
            LoggerFacade.warn(LOG_TAG) { "isFailedTooManyTimes is false" }
            return false
        }
        if (isFailedTooManyTimes) {
            delay(800L)
            withContext(AppDispatchers.main) {
                FailedTooManyDialogActivity.launch(fallbackNumbers)
            }
        }
        LoggerFacade.info(LOG_TAG) {
            "checkIfFailedTooManyTimes() >>> $reason, $isFailedTooManyTimes"
        }
        return isFailedTooManyTimes
    }

    /**
     * Only LOCAL_NO_ANSWER posts a missed-call notification here.
     */
    private fun checkIfNeedShowMissedCall(reason: EndReason, callInfo: CallInfo) {
        if (reason == EndReason.LOCAL_NO_ANSWER) {
            LoggerFacade.info(LOG_TAG) {
                "checkIfNeedShowMissedCall() >>> $reason, show missedCall manually"
            }
            InAppCallUtils.instance.showMissedCallNotification(callInfo.toPushEntity())
        }
    }

    /**
     * The monitor makes the check and the set one step, so when the poll loop, the phone listener
     * and acceptCall race, only the first passes and the rest see DISCONNECTED and return.
     * callInfo is copied into curCallInfo because the background coroutine may run after callInfo
     * is set to null below.
     */
    fun endCall(reason: EndReason) {
        LoggerFacade.info(LOG_TAG) { "endCall() >>> $reason" }
        synchronized(this) {
            if (state == VoipState.DISCONNECTED) return
            this.endReason = reason
            updateState(VoipState.DISCONNECTED)
        }
        // Reporting and sendEndCallReason must run before callInfo is cleared at the end, since
        // they read it.
        resetCallStartTime()
        reportRingNotConnected()
        val curCallInfo = callInfo
        GlobalScope.launch(AppDispatchers.background) {
            checkIfFailedTooManyTimes(reason, curCallInfo)
        }
        sendEndCallReason(
            channel = callInfo?.channelInfo?.channelId,
            callBizId = callInfo?.contextInfo?.bizId,
            reason = reason
        )
        callInfo?.let {
            checkIfNeedShowMissedCall(reason, it)
        }
        youMeSdk.releaseAfterCall()
        this.callInfo = null
    }

    /**
     * Returns false when there is no current conversation_id. Example: with current "a", an
     * incoming "b" gives true, and an incoming context with no id also gives true, because null
     * differs from "a".
     */
    internal fun isOtherConversation(contextInfo: ContextInfo): Boolean {
        val curConversationId = callInfo?.contextInfo?.bizData?.foodBizData
            ?.getStringOrNull("conversation_id") ?: return false
        return contextInfo.bizData.foodBizData
            ?.getStringOrNull("conversation_id") != curConversationId
    }

    internal fun isInVoipCall(): Boolean {
        LoggerFacade.info(LOG_TAG) { "isInVoIPCall() >>> curState $state" }
        return state.isInCall()
    }

    /**
     * True during a real phone call or any in-call VoipState.
     */
    private fun isBusy(): Boolean = InAppCallUtils.instance.isInRealCall || isInVoipCall()

    /**
     * Fire-and-forget exit on io via GlobalScope, so the caller never waits and never learns if
     * the request failed.
     */
    fun levelChannel(channel: String, bizId: Int, reason: EndCallReason) {
        LoggerFacade.info(LOG_TAG) { "levelChannel() >>> $channel, $reason" }
        GlobalScope.launch(AppDispatchers.io) {
            callRepository.exitChannel(channel, bizId, reason)
        }
    }

    /**
     * Changes only the state; endReason stays set, so statusText can still show the last end
     * reason.
     */
    fun release() {
        updateState(VoipState.RELEASED)
    }
}
