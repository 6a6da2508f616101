/*
 * Handles a push whose custom data is a JSON object and forwards that object unchanged to React
 * Native as a QMS status change; its title marks it as a restriction-disabled notice.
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

// Receive and emit qms disable push
class QmsDisableProcessor : PushPayload {
    /**
     * Gives the generic parse helper the JsonObject target type.
     */
    private class QmsDisableTypeToken : TypeToken<JsonObject>() {}

    override fun fillNotification(notification: Notification) {
        val custom: JsonObject? =
            notification.custom_data?.let { Gsons.getDefault().fromJsonStringType(it, QmsDisableTypeToken().type) }
        // Null when the push has no custom data or parsing gives nothing; the error is logged and
        // no event is sent.
        if (custom == null) {
            error("VNQMSDisableProcessor") {
                "onProcess() >>> parse quota failed."
            }
            return
        }
        // Uses the same emitter as the enable processor, so only the forwarded object tells the
        // two apart.
        RnEventListener.emitQmsStatusChange(custom)
    }

    override fun getNotificationType(): Int {
        // Keeps the PushPayload default type.
        return super.getNotificationType()
    }

    override fun getNotificationTitle(): String = "QMS Restriction Disabled"
}
