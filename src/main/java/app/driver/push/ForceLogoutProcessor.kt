/*
 * Handles push type 105, whose body is parsed as ForceLogoutMessage. For each record, handleBody
 * first passes the raw JSON, together with messageId, messageType and pushType, to
 * RnEventListener.emitPushEvent. It then shows a system notification built from the body's title
 * and msg. Unlike the type 109 handler, there is no expiry check, so every record that reaches
 * handleBody produces both the event and the notification.
 */
package app.driver.push

import app.app2.AppContextHolder
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.push.processor.BasePushHandler
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.react.module.RnEventListener
import com.google.gson.JsonObject
import notification2.DefaultNotificationHandler

object ForceLogoutProcessor : BasePushHandler<ForceLogoutMessage>() {

    /** 消息类型 */
    const val MESSAGE_TYPE = 105

    /**
     * 获取需要解析的Bean
     */
    override val bodyClass: Class<ForceLogoutMessage> get() {
        return ForceLogoutMessage::class.java
    }

    /**
     * 处理message的body部分
     * @param rawBody [JsonObject]
     * @param msg [Message]
     */
    override fun handleBody(rawBody: JsonObject, msg: BasePushHandler<ForceLogoutMessage>.PushRecord) {
        // messageId and messageType are not declared in this object. The event is emitted before
        // the notification is built, so it is sent even if building the notification fails.
        RnEventListener.emitPushEvent(
            messageId,
            messageType,
            pushType,
            rawBody
        )
        showNotification(msg)
    }

    override val pushType: Int get() {
        return MESSAGE_TYPE
    }

    private fun showNotification(msg: BasePushHandler<ForceLogoutMessage>.PushRecord) {
        val message = msg.body
        // Uses the same title fallback as the notice handler: a null title becomes
        // fd_label_notify_and_event.
        val title = message.title ?: AppContextHolder.getApplication().resources.getString(R.string.fd_label_notify_and_event)
        val body = message.msg
        // Copies the record's seqId and source type code into the notification's report info.
        val reportInfo = NotificationReportInfo(seqId = msg.seqId, sourceType = msg.sourceType.type)
        DefaultNotificationHandler.showNotifyMessage(
            NotificationData<Any>(
                title = title,
                content = body,
                reportInfo = reportInfo
            )
        )
    }

}
