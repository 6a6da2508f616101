/*
 * Handles a push asking for log collection by parsing its body as a DateRange and rebroadcasting
 * it through LogBroadcaster. Every path, the two rejection paths included, reports the push item
 * to PushProcessor before returning. The push is therefore reported whether or not it was usable.
 */
package app.broadcast

import app.data.DateRange
import app.json.fromJsonElement
import app.log.LoggerFacade
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor
import push.message.PushSourceMessage

class LogPushProcessor : PushMessageProcessor {

    override fun process(pushMessage: PushSourceMessage, fromWss: Boolean) {
        val body = pushMessage.data?.body
        if (body == null) {
            LoggerFacade.error(TAG) { "ignore this collect log message because data is invalid." }
            PushProcessor.instance.reportPushItem(
                PushProcessor.instance.buildPushItem(
                    pushMessage,
                    fromWss
                )
            )
            return
        }

        // A null parse result takes the second rejection path, which logs and reports just like
        // the missing-body case.
        val logCollectMsg = body.fromJsonElement<DateRange>()
        if (logCollectMsg == null) {
            LoggerFacade.error(TAG) { "ignore this collect log message because data is not LogCollectMsg type." }
            PushProcessor.instance.reportPushItem(
                PushProcessor.instance.buildPushItem(
                    pushMessage,
                    fromWss
                )
            )
            return
        }

        LoggerFacade.info(TAG) { "receive a collect log push." }
        LogBroadcaster.sendLogCollect(logCollectMsg)
        PushProcessor.instance.reportPushItem(PushProcessor.instance.buildPushItem(pushMessage, fromWss))

    }
    companion object {
        private const val TAG = "Log.PushProcessor"
    }
}
