package ordercancel

import app.coroutine.launchDefault
import app.driver.api.DeliveriesHelper
import app.log.LoggerFacade
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor
import push.message.PushSourceMessage

/**
 * Push type 110: the server rejected an order of the driver; the deliveries are fetched anew so the
 * order lists show the change, and the push is reported as read like the other order pushes.
 */
object OrderRejectProcessor : PushMessageProcessor {

    override fun onPushMessage(pushMessage: PushSourceMessage, isSync: Boolean) {
        LoggerFacade.info("OrderRejectProcessor") {
            "onPushMessage: channel ${pushMessage.data?.channel} isSync $isSync seq ${pushMessage.data?.seq_id}"
        }
        if (pushMessage.data?.body != null) {
            launchDefault { DeliveriesHelper.refreshDeliveries() }
        }
        PushProcessor.reportPushItem(PushProcessor.buildPushItem(pushMessage, isSync))
    }
}
