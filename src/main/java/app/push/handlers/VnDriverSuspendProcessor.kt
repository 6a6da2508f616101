/*
 * Turns a suspend push into a driverWorkStatusChange event for React Native with status 2; the
 * notification's own data is not read.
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

class VnDriverSuspendProcessor : PushPayload {
    override fun fillNotification(notification: Notification) {
        info("VNDriverChangeToSuspendProcessor") { "on receive coreserver push. driver status has been changed to suspend." }

        // Status 2 here, against 1 for active and 0 for cancel-resign on the same event name.
        val param = JsonObject().putNumber("status", 2)
        val json = param.toJsonString()
        val service = ServiceLoader.getService(IReactService::class.java)
        // No event is emitted if IReactService is unavailable.
        service?.emitEventToRN("driverWorkStatusChange", json)
    }

    override fun getNotificationType(): Int {
        return super.getNotificationType()
    }

    override fun getNotificationTitle(): String = "VN Driver App Suspended"
}
