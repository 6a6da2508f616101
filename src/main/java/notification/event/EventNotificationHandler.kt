/*
 * Turns an incoming push whose body is an OrderNotice into a shown notification. handleBody builds
 * NotificationData from the notice's title and text plus the push source type and sequence id. It
 * then hands that data to a processor whose URI comes from the notice's actionUrl, passed through
 * sanitizeUrl.
 */
package notification.event

import android.net.Uri
import app.AppUtils
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import message.model.OrderNotice
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import notification2.NotificationProcessor
import app.push.processor.BasePushHandler

internal object EventNotificationHandler : BasePushHandler<OrderNotice>() {
    override val pushType: Int = 112
    override val bodyClass: Class<OrderNotice> = OrderNotice::class.java

    override fun handleBody(
        rawBody: JsonObject,
        msg: BasePushHandler<OrderNotice>.PushRecord
    ) {
        // Inside apply, this.msg is the notice's own text field, not the PushRecord parameter of
        // the same name.
        msg.body.apply {
            val processor = NotificationUriFactory(this)
            // A null title falls back to the localized event label; reportInfo carries the push
            // source type and sequence id.
            val data = NotificationData<OrderNotice>(
                title = title ?: AppUtils.getAppContext().resources.getString(R.string.fd_label_notify_and_event),
                content = this.msg,
                reportInfo = NotificationReportInfo(
                    sourceType = msg.sourceType.type,
                    seqId = msg.seqId
                )
            )
            processor.showNotifyMessage(data)
        }
    }

    /**
     * buildUri ignores its data argument and always uses the actionUrl of the notice captured at
     * construction.
     */
    private class NotificationUriFactory(private val order: OrderNotice) : NotificationProcessor<OrderNotice>() {
        override fun buildUri(data: NotificationData<OrderNotice>): Uri {
            return Uri.parse(EventNotificationHandler.sanitizeUrl(order.actionUrl))
        }
    }
}
