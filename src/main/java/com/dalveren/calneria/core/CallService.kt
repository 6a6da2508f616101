/*
 * Android Service that drives the screen, ringtone and timeouts of an in-app call from VoipState
 * changes. start() launches it with an action extra. onStartCommand sends "incoming_call" to the
 * overlay or notification path and "outgoing_call" to CallActivity. From onCreate until onDestroy
 * it observes voipCaller.stateLiveData and caches the latest value in state. On RELEASED it hides
 * the screen and stops itself. The timeout coroutines read the cached state again after their
 * delay, so a call that has moved on is not ended.
 */
package com.dalveren.calneria.core

import app.actionsheet.InAppCallUtils
import actionsheet.SessionState
import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Observer
import app.AppContextHolder
import app.ForegroundTracker
import app.call.CallSettings
import app.call.CallReporter
import app.calneria.data.CallInfo
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.model.EndReason
import com.dalveren.calneria.ui.callpage.CallActivity
import app.welvotia.FloatingBubbleManager
import calneria.call.InAppCallComponent
import com.google.gson.JsonObject
import json.getStringOrNull
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.log.LoggerFacade
import resources.R
import ringtone.player.RingtonePlayer
import ringtone.config.SpeakerRingtoneConfig

internal class CallService : Service(), InAppCallComponent {

    /**
     * Shows the call in this order. In the foreground, it shows the overlay bar. In the
     * background, it shows the overlay only when both background UI starts and overlays are
     * allowed. Otherwise it posts a full-screen notification, but only if notifications are
     * enabled. With no callInfo, nothing is shown.
     */
    @SuppressLint("MissingPermission")
    private fun showIncomingCall() {
        val callInfo = voipCaller.callInfo ?: return
        if (ForegroundTracker.isForeground()) {
            showCallScreen(callInfo)
            return
        }
        val inAppCallUtils = InAppCallUtils.instance
        // the call screen may be shown directly from the background
        if (inAppCallUtils.canStartUiFromBackground() && inAppCallUtils.canDrawOverlays()) {
            showCallScreen(callInfo)
            return
        }
        // notification
        if (inAppCallUtils.areNotificationsEnabled) {
            inAppCallUtils.createNotificationChannels(this)
            val pendingIntent = CallActivity.createPendingIntent(this)
            // PRIORITY_HIGH, CATEGORY_CALL and a full-screen intent make this an incoming-call
            // alert. Tapping it opens CallActivity and cancels the notification.
            val notification = NotificationCompat.Builder(this, "in_app_call_urgent_channel")
                .setSmallIcon(CallSettings.resId)
                .setContentTitle(with(inAppCallUtils) { voipCaller.callInfo?.contextInfo?.username.resolveCallerName() })
                .setContentText(getString(R.string.calneria_settings_request_android_10))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setFullScreenIntent(pendingIntent, true)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setAutoCancel(true)
                .build()
            // Id 201 is also cancelled in stateObserver once the state leaves RINGING, so both
            // places must use the same id.
            NotificationManagerCompat.from(this).notify(201, notification)
            // Every field is read through nullable call info, so a missing value is added as a
            // JSON null.
            CallReporter.tracker?.track("foody_voice_call_page", "voice_call_page_noti", "impression", data = JsonObject().apply {
                addProperty("channel_id", voipCaller.callInfo?.channelInfo?.channelId)
                addProperty("angel_of_view", voipCaller.callInfo?.callType?.stringValue)
                addProperty("noti_type", voipCaller.callInfo?.pushSource?.value)
                addProperty("order_id", voipCaller.callInfo?.contextInfo?.bizData?.foodBizData?.let { o -> getStringOrNull(o, "order_id") })
            })
            if (!inAppCallUtils.canDrawOverlays()) {
                showCallScreen(callInfo)
            }
        }
    }

    private fun startOutgoingCall() {
        CallActivity.start(this)
    }

    override fun onCreate() {
        super.onCreate()
        LoggerFacade.debug(TAG) {
            "onCreate()"
        }
        // observeForever ignores lifecycles, so the removeObserver in onDestroy is the only thing
        // that detaches this service.
        voipCaller.stateLiveData.observeForever(stateObserver)
    }

    override fun onDestroy() {
        LoggerFacade.info(TAG) {
            "onDestroy"
        }
        // The observer is removed before teardown. State changes caused by voipCaller.release()
        // therefore never reach stateObserver.
        voipCaller.stateLiveData.removeObserver(stateObserver)
        FloatingBubbleManager.hideFloatView()
        FloatingBubbleManager.hideFloatOverlay()
        shutdown()
        super.onDestroy()
        voipCaller.release()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing action does nothing. START_NOT_STICKY means the system does
        // not recreate the service after killing it. Unknown actions are only logged.
        val action = intent?.getStringExtra("extra_service_action") ?: return START_NOT_STICKY
        LoggerFacade.info(TAG) {
            "onStartCommand: action $action"
        }
        if (action == "incoming_call") {
            showIncomingCall()
        } else if (action == "outgoing_call") {
            startOutgoingCall()
        }
        return START_NOT_STICKY
    }

    /**
     * Binding is not supported; the service is only started through start().
     */
    override fun onBind(intent: Intent?): Nothing? {
        return null
    }

    private fun showCallScreen(data: CallInfo) {
        FloatingBubbleManager.showIncomingCallBar(data)
    }

    private fun stopCallScreen() {
        FloatingBubbleManager.hideFloatOverlay()
    }

    /**
     * Last VoipState received, which the timeout coroutines read after their delay.
     */
    private var state: VoipState? = null

    /**
     * Passes updates to the method overload. The same Observer instance must be used for
     * observeForever and for removeObserver.
     */
    private val stateObserver = Observer<VoipState> {
        stateObserver(it)
    }

    private fun stateObserver(state: VoipState?) {
        this.state = state
        // Any update other than RINGING, including CONNECTED and RELEASED, removes the
        // incoming-call notification.
        if (state != VoipState.RINGING) {
            NotificationManagerCompat.from(this).cancel(201)
        }
        when (state) {
            VoipState.DIALING -> {
                startDialTimeout()
            }
            VoipState.RINGING -> {
                // state has already been set to RINGING above, so the guard in startRingTimeout
                // passes.
                RingtonePlayer.play(this, SpeakerRingtoneConfig())
                startRingTimeout()
            }
            VoipState.CONNECTED -> {
                RingtonePlayer.stop()
            }
            VoipState.DISCONNECTED -> {
                settings.onDestroy()
            }
            VoipState.RELEASED -> {
                // Hang-ups and remote declines also call SessionState.onCallEnded. Any other end
                // reason, such as a no-answer timeout, only stops the ringtone.
                when (voipCaller.endReason) {
                    EndReason.LOCAL_HANG_UP,
                    EndReason.REMOTE_HANG_UP,
                    EndReason.REMOTE_DECLINE -> {
                        RingtonePlayer.stop()
                        SessionState.onCallEnded()
                    }
                    else -> {
                        RingtonePlayer.stop()
                    }
                }
                settings.onDestroy()
                stopCallScreen()
                // stopSelf leads to onDestroy, which detaches the observer and releases
                // voipCaller.
                stopSelf()
            }
            else -> {
                LoggerFacade.debug(TAG) {
                    "stateObserver: other state $state"
                }
            }
        }
    }

    /**
     * Example: ringing starts and autoDeclineTimeout passes. If the state is still RINGING, the
     * call ends with LOCAL_NO_ANSWER. If it became CONNECTED in the meantime, the coroutine does
     * nothing. The job is never cancelled; only this recheck stops it.
     */
    private fun startRingTimeout() {
        if (state != VoipState.RINGING) return
        scope.launch {
            delay(CallSettings.stats.autoDeclineTimeout)
            // The state is read once into a local, so the check and the decision use the same
            // value.
            val localState = state
            if (localState == VoipState.RINGING) {
                voipCaller.endCall(EndReason.LOCAL_NO_ANSWER)
            }
        }
    }

    /**
     * Same pattern as startRingTimeout, for outgoing calls. If the state is still DIALING after
     * autoAbortTimeout, the call ends as REMOTE_NO_ANSWER.
     */
    private fun startDialTimeout() {
        if (state != VoipState.DIALING) return
        scope.launch {
            delay(CallSettings.stats.autoAbortTimeout)
            val localState = state
            if (localState == VoipState.DIALING) {
                voipCaller.endCall(EndReason.REMOTE_NO_ANSWER)
            }
        }
    }

    companion object {

        private const val TAG = "CalneRia[CallService]"

        /**
         * Uses the application context, so it can be called without an activity. The action must
         * be "incoming_call" or "outgoing_call" to have any effect.
         */
        fun start(action: String) {
            val context = AppContextHolder.accessor.appContext
            val intent = Intent(context, CallService::class.java)
            intent.putExtra("extra_service_action", action)
            context.startService(intent)
        }
    }
}
