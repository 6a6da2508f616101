/*
 * Reports each incoming push through PushProcessor and then emits the message body to React Native
 * under the spxWarehouseQRScanned event name. The IReactService is obtained from ServiceLoader
 * through a LazyFactory holder and read on each access. If that service is null, the event is
 * skipped but the report still happens.
 */
package eltario

import app.common.LazyFactory
import app.log.LoggerFacade
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor
import app.servicelocator.ServiceLoader
import com.google.gson.JsonObject
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.gson.toJson
import push.message.PushSourceMessage

object SpxWarehouseQRScannedProcessor : PushMessageProcessor {

    private val reactServiceLazy = LazyFactory.create {
        ServiceLoader.getService(IReactService::class.java)
    }

    /**
     * Each read returns reactServiceLazy.value, and it may be null when ServiceLoader has no
     * IReactService.
     */
    private val reactService: IReactService?
        get() {
            return reactServiceLazy.value
        }

    override fun handle(pushMessage: PushSourceMessage, broadcast: Boolean) {
        LoggerFacade.info("SpxWarehouseQRScannedProcessor") {
            "onPushMessageReceived"
        }
        val pushProcessor = PushProcessor
        val pushItem = pushProcessor.buildPushItem(pushMessage, broadcast)
        pushProcessor.reportPushItem(pushItem)
        // The local copy makes the null check smart-cast to a non-null IReactService for the emit
        // call.
        val reactService = reactService
        if (reactService != null) {
            val pushMessageBody: JsonObject? = pushMessage.data?.body
            // If pushMessage.data or its body is null, the payload is an empty JsonObject
            // serialized with toJson.
            val emitBody: String = pushMessageBody?.toJson() ?: JsonObject().toJson()
            reactService.emitEventToRN("spxWarehouseQRScanned", emitBody)
        }
    }
}
