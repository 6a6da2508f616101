package ordercancel

import app.coroutine.launchDefault
import app.driver.api.DeliveriesHelper
import app.ids2.PopStateManager
import app.log.LoggerFacade
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor
import push.message.PushSourceMessage

/**
 * The order-reject push (type 110): the server took back an order from the driver. The pending
 * order pops' state is reset and the deliveries are fetched again, so the order leaves the driver's
 * list; the push item is reported like the other order pushes.
 */
object OrderRejectProcessor : PushMessageProcessor {

    override fun onPushMessage(pushMessage: PushSourceMessage, isSync: Boolean) {
        LoggerFacade.info("OrderRejectProcessor") {
            "onPushMessage() >>> seq ${pushMessage.data?.seq_id}, isSync $isSync"
        }
        if (pushMessage.data?.body != null) {
            PopStateManager.reset()
            launchDefault {
                DeliveriesHelper.refreshDeliveries()
            }
        }
        PushProcessor.instance.run {
            reportPushItem(buildPushItem(pushMessage, isSync))
        }
    }
}
