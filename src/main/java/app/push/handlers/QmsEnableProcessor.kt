/*
 * Parses a push's custom data as a JSON object and passes it untouched to React Native as a QMS
 * status change; its title marks it as a restriction-enabled notice.
 */
package app.push.handlers

import com.google.gson.JsonObject
import json.fromJsonStringType
import app.log.LoggerFacade.error
import app.push.processor.PushPayload
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.react.module.RnEventListener
import com.dalveren.protocol.action.Notification
import com.google.gson.reflect.TypeToken

// Receive and emit qms enable push
class QmsEnableProcessor : PushPayload {
    /**
     * Gives the generic parse helper the JsonObject target type.
     */
    private class QmsEnableTypeToken : TypeToken<JsonObject>() {}

    override fun fillNotification(notification: Notification) {
        val custom: JsonObject? =
            notification.custom_data?.let { Gsons.getDefault().fromJsonStringType(it, QmsEnableTypeToken().type) }
        // Missing custom data or a null parse result ends handling here with an error log and no
        // emitted event.
        if (custom == null) {
            error("VNQMSEnableProcessor") {
                "onProcess() >>> parse quota failed."
            }
            return
        }
        // Shares the emitter with the disable processor, so the payload itself carries the
        // difference.
        RnEventListener.emitQmsStatusChange(custom)

    }

    override fun getNotificationType(): Int {
        // Keeps the PushPayload default type.
        return super.getNotificationType()
    }

    override fun getNotificationTitle(): String = "QMS Restriction Enabled"
}
