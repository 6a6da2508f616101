/*
 * Turns a core server push into a driverWorkStatusChange event for React Native that carries
 * status 1; the push's own data is not read.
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

class VnDriverActiveStatusProcessor : PushPayload {
    override fun fillNotification(notification: Notification) {
        info("VNDriverChangeToActiveProcessor") { "on receive coreserver push. driver status has been changed to active." }

        // The suspend and cancel-resign processors send the same event with status 2 and 0, so
        // only this number differs.
        val param = JsonObject().putNumber("status", 1)
        val json = param.toJsonString()
        val service = ServiceLoader.getService(IReactService::class.java)
        // Skipped without a log when no IReactService is registered.
        service?.emitEventToRN("driverWorkStatusChange", json)
    }

    override fun getNotificationType(): Int {
        return super.getNotificationType()
    }

    override fun getNotificationTitle(): String = "VN Driver App Active Work Status"
}
