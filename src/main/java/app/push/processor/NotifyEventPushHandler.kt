package app.push.processor

import android.net.Uri
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.AppContextHolder
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import message.model.NoticeMessage
import notification2.NotificationProcessor

/**
 * Single shared handler for push type 120, whose body is parsed into NoticeMessage.
 */
object NotifyEventPushHandler : NotificationRouter<NoticeMessage>() {

    override val pushType = 120
    override val bodyClass = NoticeMessage::class.java

    override fun handleBody(rawBody: JsonObject, msg: PushRecord) {
        val notice = msg.body
        // A one-off processor whose notification URI comes from the notice's actionUrl after
        // sanitizeUrl.
        val pushUi = object : NotificationProcessor<NoticeMessage>() {
            override fun buildUri(notificationData: NotificationData<NoticeMessage>): Uri {
                return Uri.parse(sanitizeUrl(notice.actionUrl))
            }
        }
        // Falls back to a string resource when the notice has no title; the content is passed as
        // it is.
        val notifyTitle = notice.title ?: AppContextHolder.accessor.app.resources.getString(R.string.fd_label_notify_and_event)
        val notifyContent = notice.msg
        pushUi.showNotifyMessage(
            NotificationData(
                title = notifyTitle,
                content = notifyContent,
                reportInfo = NotificationReportInfo(
                    sourceType = msg.sourceType.type,
                    seqId = msg.seqId
                )
            )
        )
    }
}
