/*
 * Handles push type 115, whose body is a NoticeMessage. While the app is in the foreground, the
 * raw JSON goes unchanged to the React Native layer as an event and no system notification
 * appears. Otherwise the parsed message becomes a local notification. A missing title or empty
 * text falls back to string resources.
 */
package app.driver.push

import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.push.processor.BasePushHandler
import app.AppContextHolder
import app.ForegroundTracker
import com.google.gson.JsonObject
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.react.module.RnEventListener
import message.model.NoticeMessage
import notification2.DefaultNotificationHandler

object AccountStatusNotifier : BasePushHandler<NoticeMessage>() {

    override val pushType = MESSAGE_TYPE

    override val bodyClass: Class<NoticeMessage> get() = MESSAGE_CLASS

    override fun handleBody(rawBody: JsonObject, msg: PushRecord) {
        if (ForegroundTracker.isForeground()) {
            RnEventListener.emitPushEvent(
                messageId, messageType, pushType, rawBody
            )
        } else {
            val message = msg.body
            val title: String =
                message.title ?: AppContextHolder.accessor.appContext.resources.getString(R.string.fd_label_notify_and_event)
            // An empty msg is swapped for fixed resource text, so the notification body is never
            // blank.
            val content: String = if (message.msg.isEmpty()) {
                AppContextHolder.accessor.appContext.resources.getString(R.string.fd_label_forbid_gathering_noti_content)
            } else {
                message.msg
            }
            // Links the shown notification to this push's source type and message id for
            // reporting.
            val report = NotificationReportInfo(msg.sourceType.type, msgId = messageId)
            val data = NotificationData<Any>(title, content, reportInfo = report)
            DefaultNotificationHandler.showNotifyMessage(data)
        }
    }

    const val MESSAGE_TYPE = 115

    val MESSAGE_CLASS = NoticeMessage::class.java

}
