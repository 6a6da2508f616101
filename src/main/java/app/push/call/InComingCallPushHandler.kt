/*
 * Handles incoming voice call pushes by parsing the notification's custom_data JSON into an
 * IncomingVoiceCallPN. The parsed value goes to the call service's push handler, tagged as an
 * online push, and an audio-route notice is then tracked. A null custom_data or a null parse
 * result is logged, and nothing else happens.
 */
package app.push.call

import audio.route.AudioRouteDetector
import com.google.gson.reflect.TypeToken
import missedcall.pn.IncomingVoiceCallPN
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.calneria.ICallService
import com.dalveren.calneria.PushSource
import com.dalveren.protocol.action.Notification
import json.toJsonObject
import app.log.LoggerFacade
import app.push.processor.PushPayload
import app.servicelocator.ServiceLoader
import app.tracking8.TrackerUtils

class InComingCallPushHandler : PushPayload {

    companion object {
        private const val TAG = "InComingCallProcessor"
    }

    /**
     * Keeps the PushPayload default type.
     */
    override fun getNotificationType(): Int = super.getNotificationType()

    override fun getNotificationTitle(): String = "food_driver_chat_incoming_voice_call_pn"

    override fun fillNotification(notification: Notification) {
        val pn = notification.custom_data
            ?.let { GsonProvider.def().safelyFromJson<IncomingVoiceCallPN>(it, object : TypeToken<IncomingVoiceCallPN>() {}.type) }
            ?: run {
                LoggerFacade.error(TAG) { "onProcess() >>> parse pn failed" }
                return
            }
        // If no ICallService is registered or it returns no push handler, the push is dropped, but
        // the tracking event below is still sent.
        ServiceLoader.getService(ICallService::class.java)?.pushHandler()?.onPushReceived(pn, PushSource.Online)

        TrackerUtils.track("foody_driver_dynamic_page_type", operation = "action_audio_notice", data = AudioRouteDetector.createNotice("receive in app call PN").toJsonObject())
    }
}
