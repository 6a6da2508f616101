/*
 * Handles missed voice call pushes by parsing custom_data into a MissedVoiceCallPN and handing it
 * to the call service's onMissedCallPush. A null custom_data or a null parse result is logged, and
 * the notification is skipped. Unlike the incoming-call handler, it sends no tracking event.
 */
package app.push.call

import com.google.gson.reflect.TypeToken
import missedcall.pn.MissedVoiceCallPN
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.calneria.ICallService
import com.dalveren.protocol.action.Notification
import app.log.LoggerFacade
import app.push.processor.PushPayload
import app.servicelocator.ServiceLoader

class MissedCallPushHandler : PushPayload {
    companion object {
        private const val TAG = "MissedCallPN"
    }

    override fun getNotificationTitle(): String = "food_driver_chat_missed_voice_call_pn"

    override fun fillNotification(notification: Notification) {
        val pn = notification.custom_data
            ?.let { GsonProvider.def().safelyFromJson<MissedVoiceCallPN>(it, object : TypeToken<MissedVoiceCallPN>() {}.type) }
            ?: run {
                LoggerFacade.error(TAG) { "onProcess() >>> parse pn failed" }
                return
            }
        // Nothing happens when no ICallService is registered or it returns no push handler.
        ServiceLoader.getService(ICallService::class.java)?.pushHandler()?.onMissedCallPush(pn)
    }
}
