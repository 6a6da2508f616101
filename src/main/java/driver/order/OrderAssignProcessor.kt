/*
 * Handles push messages of type 106 that carry an order notice. Each message is first shown as a
 * system notification whose tap target is the notice's action URL, or a fixed order-detail deep
 * link when that URL is null or blank. When the app is in the foreground, the raw JSON is also
 * forwarded to the React Native side. In the background, nothing more than a log line follows the
 * notification.
 */
package driver.order

import android.net.Uri
import app.app2.AppUtils
import app.ForegroundTracker
import app.log.log.logInfo
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.push.processor.BasePushHandler
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.react.module.RnEventListener
import com.google.gson.JsonObject
import message.model.OrderNotice
import notification2.NotificationProcessor

object OrderAssignProcessor : BasePushHandler<OrderNotice>() {

    private const val messageType6 = 106

    private class OrderAssignUriResolver(
        private val notice: OrderNotice
    ) : NotificationProcessor<OrderNotice>() {
        override fun buildUri(notificationData: NotificationData<OrderNotice>): Uri {
            return if (notice.actionUrl.isNullOrBlank()) {
                Uri.parse("foody://driver/rn/@shopee-rn/main/ORDER_DETAIL")
            } else {
                // A non-blank actionUrl goes through sanitizeUrl before it is parsed.
                Uri.parse(sanitizeUrl(notice.actionUrl!!))
            }
        }

    }

    /**
     * Names the class the push body is read into; handleBody receives it as msg.body.
     */
    override val bodyClass: Class<OrderNotice> = OrderNotice::class.java

    override val pushType: Int
        get() = messageType6

    override fun handleBody(
        rawBody: JsonObject,
        msg: PushRecord
    ) {
        val body = msg.body
        // The resolver wraps this notice, so buildUri above decides where a tap on the
        // notification leads.
        OrderAssignUriResolver(body).apply {
            // body 中的 title 为 null 时使用默认通知标题
            val notificationTitle = body.title ?: AppUtils.getContext().resources.getString(R.string.fd_label_notify_and_event)

            // The message id doubles as the trace id for notification reporting.
            val notificationExtra = NotificationReportInfo(msg.sourceType.type, traceId = messageId)
            val notificationData = NotificationData<OrderNotice>(notificationTitle, body.msg, reportInfo = notificationExtra)
            // The notification is shown whether the app is in the foreground or the background.
            showNotifyMessage(notificationData)

            if (ForegroundTracker.isForeground()) {
                logInfo("VnOrderAssignProcessor") { "app state: foreground" }

                // app 前台直接上报 RN 处理
                RnEventListener.emitPushEvent(messageId, messageType, pushType, rawBody)
            } else {
                logInfo("VnOrderAssignProcessor") { "app state: background" }
            }
        }
    }

}
