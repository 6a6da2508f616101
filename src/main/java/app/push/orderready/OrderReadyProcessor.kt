/*
 * Turns an order-ready push into an alert for the user. process parses the push body into
 * OrderReadyInfo, then shows a floating in-app notice if the app is in the foreground, or a system
 * notification otherwise. Both routes take their title, content and deep link from
 * buildNotificationData. Each of process's three exits reports the push item through
 * PushProcessor, so a push with a missing or unparsable body is reported too.
 */
package app.push.orderready

import app.AppUtils
import app.ForegroundTracker
import app.floatingview.FloatingViewManager
import app.imagecache.ChatUtils
import app.json.fromJsonElement
import app.log.LoggerFacade
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.notification2.PlatformSystemData
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor
import app.support2.DeepLinks
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.floatingview.ViewType
import com.dalveren.foody.driver.my.R
import coroutines.AppDispatchers
import floatingview.FloatingViewInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import notification2.UrlNotificationHandler
import notifyclick.NotifyClickListener
import notifyclick.NotifyData
import push.message.PushSourceMessage
import resources.StringResolver

class OrderReadyProcessor : PushMessageProcessor {
    override fun process(pushMessage: PushSourceMessage, open: Boolean) {
        val data = pushMessage.data?.body
        if (data == null) {
            LoggerFacade.e(TAG) { "ignore this push about order ready because it's invalid." }
            PushProcessor.instance.reportPushItem(PushProcessor.instance.buildPushItem(pushMessage, open))
            return
        }
        // A null result means the body could not be mapped to OrderReadyInfo; that case logs and
        // reports the same way as a missing body.
        val info = Gsons.default.fromJsonElement(data, OrderReadyInfo::class.java)
        if (info == null) {
            LoggerFacade.e(TAG) { "ignore this push about order ready because parse it failed." }
            PushProcessor.instance.reportPushItem(PushProcessor.instance.buildPushItem(pushMessage, open))
            return
        }
        LoggerFacade.i(TAG) { "receive a push about order ready. orderId = ${info.orderInfo?.id}." }

        // Foreground state is checked once, here. Only the system notification route receives the
        // trace id and source type.
        if (ForegroundTracker.isForeground()) {
            showInAppNotification(info)
        } else {
            showNotification(info, pushMessage.traceId, pushMessage.sourceType.type)
        }
        PushProcessor.instance.reportPushItem(PushProcessor.instance.buildPushItem(pushMessage, open))
    }

    fun showInAppNotification(info: OrderReadyInfo) {
        LoggerFacade.i(TAG) { "show in-app noti for order ready." }

        val notifyData = buildNotificationData(info)
        // The notification data is built on the calling thread. The coroutine then runs on the
        // main dispatcher and suspends until ForegroundTracker.awaitActivity returns an activity,
        // so this method returns before the view is shown.
        GlobalScope.launch(AppDispatchers.main) {
            val activity = ForegroundTracker.awaitActivity()
            FloatingViewManager.showView(
                activity,
                FloatingViewInfo(
                    ViewType.VIEW_TYPE_SIMPLE_NOTIFY,
                    notifyData,
                    NotifyClickListener(notifyData)
                )
            )
        }
    }

    fun showNotification(info: OrderReadyInfo, traceId: String?, sourceType: Int?) {
        LoggerFacade.i(TAG) { "show notification for order ready." }

        val notifyData = buildNotificationData(info)
        // A null directUrl becomes an empty string. The report info carries the push's trace id
        // and source type, tagged with type "new_order".
        val data = NotificationData(
            notifyData.title,
            notifyData.content,
            PlatformSystemData(notifyData.directUrl ?: ""),
            NotificationReportInfo(
                sourceType = sourceType,
                traceId = traceId,
                type = "new_order"
            )
        )
        UrlNotificationHandler.showNotifyMessage(data)
    }

    fun buildNotificationData(info: OrderReadyInfo): NotifyData {
        val title = StringResolver.resolve(R.string.order_ready_title)
        // A missing pickUpSeq falls back to -1, which gives an empty label, as a real -1 would. A
        // seq of 12 gives "#12", which is passed as the format argument of order_ready_content.
        val seq = info.orderInfo?.pickUpSeq ?: -1
        val pickUpSeqStr = if (seq == -1) "" else "#$seq"
        val content = AppUtils.getContext().getString(R.string.order_ready_content, pickUpSeqStr)

        val deliveryId = info.deliveryInfo?.id
        val orderId = info.orderInfo?.id
        val storeId = info.storeInfo?.id
        // All three ids must be non-blank to build the ongoing-detail link. If any one is null or
        // blank, the error is logged and the driver home link is used instead.
        val directUrl = if (deliveryId.isNullOrBlank() || orderId.isNullOrBlank() || storeId.isNullOrBlank()) {
            LoggerFacade.e(TAG) { "generate deeplink url for order ready failed. deliveryId = $deliveryId, orderId = $orderId, storeId=$storeId." }
            DeepLinks.driverHomeUrl
        } else {
            ChatUtils.buildOngoingDetailUrl(deliveryId, orderId, storeId, 1)
        }

        return NotifyData(title, content, directUrl)
    }

    companion object {
        private const val TAG = "OrderReadyProcessor"
    }
}
