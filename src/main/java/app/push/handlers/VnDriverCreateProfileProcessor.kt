/*
 * Answers a create-profile push by logging its custom data and emitting vnDriverAppCreateProfile
 * to React Native with a JSON payload that has no fields.
 */
package app.push.handlers

import com.google.gson.JsonObject
import json.toJsonString
import app.log.LoggerFacade.info
import app.push.processor.PushPayload
import app.servicelocator.ServiceLoader
import com.dalveren.android.react.service.IReactService
import com.dalveren.protocol.action.Notification

class VnDriverCreateProfileProcessor : PushPayload {
    override fun fillNotification(notification: Notification) {
        // custom_data is used only in this log line; a null value is interpolated as text.
        info("VNDriverAppCreateProfile") { "handleParsedPushMessage() >>> consumedQuota: ${notification.custom_data}" }
        val service = ServiceLoader.getService(IReactService::class.java)
        // The event payload is built from a new JsonObject, not from the push content.
        val json = JsonObject()
        val s = json.toJsonString()
        // The event is dropped without a log when the service lookup returns null.
        service?.emitEventToRN("vnDriverAppCreateProfile", s)
    }

    override fun getNotificationType(): Int {
        return super.getNotificationType()
    }

    override fun getNotificationTitle(): String = "VN Driver App Create Profile"
}
