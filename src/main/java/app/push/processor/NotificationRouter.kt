/*
 * Routes an incoming push message by app state. While the app is in the foreground, the raw JSON
 * goes to the React Native side as an event. Otherwise a system notification is shown. The
 * notification's tap target comes from NotificationUriResolver, which calls back into getUrl and
 * getFallbackUri, so subclasses override those two to choose where a tap leads.
 */
package app.push.processor

import android.net.Uri
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.AppContextHolder
import app.ForegroundTracker
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.react.module.RnEventListener
import com.google.gson.JsonObject
import message.model.NoticeMessage

abstract class NotificationRouter<T : NoticeMessage> : BasePushHandler<T>() {

    override fun handleBody(rawBody: JsonObject, msg: PushRecord) {
        val body = msg.body
        if (ForegroundTracker.isForeground()) {
            RnEventListener.emitPushEvent(
                messageId,
                messageType,
                pushType,
                rawBody
            )
        } else {
            val notificationProcessor = NotificationUriResolver(body, this)
            // A null title falls back to a generic label resource; an empty title is kept as is.
            val title = body.title
                ?: AppContextHolder.accessor.getAppContext().resources.getString(
                    R.string.fd_label_notify_and_event
                )
            notificationProcessor.showNotifyMessage(
                NotificationData(
                    title,
                    body.msg,
                    reportInfo = NotificationReportInfo(
                        sourceType = msg.sourceType.type,
                        msgId = msg.seqId
                    ),
                )
            )
        }
    }

    open fun getUrl(body: T): String {
        return ""
    }

    open fun getFallbackUri(body: T): Uri? {
        return null
    }
}
