/*
 * Turns a cancel-resign push into a driverWorkStatusChange event for React Native with status 0,
 * ignoring the notification's custom data.
 */
package app.push.handlers

import com.google.gson.JsonObject
import json.putNumber
import json.toJsonString
import app.log.LoggerFacade.info
import app.push.processor.PushPayload
import app.servicelocator.ServiceLoader
import com.dalveren.android.react.service.IReactService
import com.dalveren.protocol.action.Notification

class VnDriverCancelResignProcessor : PushPayload {

    override fun fillNotification(notification: Notification) {
        info("VNDriverChangeToCancelResignProcessor") { "on receive coreserver push. driver status has been changed to cancel resign." }

        // Status 0 here, against 1 in the active processor and 2 in the suspend one; the object is
        // serialized to a JSON string before it is emitted.
        val param = JsonObject().putNumber("status", 0)
        val json = param.toJsonString()
        val service = ServiceLoader.getService(IReactService::class.java)
        // Nothing is sent if the service lookup returns null.
        service?.emitEventToRN("driverWorkStatusChange", json)
    }

    override fun getNotificationType(): Int {
        return super.getNotificationType()
    }

    override fun getNotificationTitle(): String = "VN Driver App Resignation Request Cancelled"
}
