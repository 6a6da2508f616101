/*
 * Parses a push's custom data into a JSON object, logs it, and passes it to React Native as
 * destination quota.
 */
package app.push.handlers

import com.google.gson.JsonObject
import json.fromJsonStringType
import json.toJsonString
import app.log.LoggerFacade.debug
import app.log.LoggerFacade.error
import app.push.processor.PushPayload
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.react.module.RnEventListener
import com.dalveren.protocol.action.Notification
import com.google.gson.reflect.TypeToken

class VnDriveQuotaUpdatedProcessor() : PushPayload {
    /**
     * Gives the generic parse helper the JsonObject target type.
     */
    private class QuotaTypeToken : TypeToken<JsonObject>() {}

    override fun fillNotification(notification: Notification) {
        val quota: JsonObject? =
            notification.custom_data?.let { Gsons.getDefault().fromJsonStringType(it, QuotaTypeToken().type) }
        // Absent custom data or a null parse result stops here with an error log, so React Native
        // gets no quota event.
        if (quota == null) {
            error("VNDriveQuotaUpdatedProcessor") {
                "onProcess() >>> parse quota failed."
            }
            return
        }
        // Logs the parsed object serialized again, not the raw custom_data string.
        debug("VNDriveQuotaUpdatedProcessor") {
            "handleParsedPushMessage() >>> quota: ${quota.toJsonString()}"
        }
        // Forwards the whole parsed object, without picking out any fields.
        RnEventListener.emitDestinationQuota(quota)


    }

    override fun getNotificationType(): Int {
        // Keeps the PushPayload default type.
        return super.getNotificationType()
    }

    override fun getNotificationTitle(): String = "VN Driver App Turn Off DN In App"


}
