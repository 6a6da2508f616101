/*
 * Handles one push message type by building and reporting a push item through PushProcessor, then
 * forwarding the message body to React Native as the spxWarehouseDriverDeliveryOrderConfirmed
 * event. The React service comes from ServiceLoader through a LazyFactory holder. When the service
 * is null, only the reporting step runs.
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

object SpxWarehouseDeliveryOrderConfirmProcessor : PushMessageProcessor {

    private val reactServiceLazy = LazyFactory.create {
        ServiceLoader.getService(IReactService::class.java)
    }

    private val reactService: IReactService?
        get() {
            return reactServiceLazy.value
        }

    override fun handle(pushMessage: PushSourceMessage, broadcast: Boolean) {
        LoggerFacade.info("SpxWarehouseDeliveryOrderConfirmProcessor") {
            "onPushMessageReceived"
        }
        val pushProcessor = PushProcessor
        val pushItem = pushProcessor.buildPushItem(pushMessage, broadcast)
        // Reporting happens before the React service lookup, so it occurs even when no service is
        // available.
        pushProcessor.reportPushItem(pushItem)
        // Copying the property into a local lets the null check smart-cast it, which Kotlin does
        // not allow on a property with a custom getter.
        val reactService = reactService
        if (reactService != null) {
            val pushMessageBody: JsonObject? = pushMessage.data?.body
            // Null data or a null body falls back to a new empty JsonObject, so the emitted
            // payload is never null.
            val emitBody: String = pushMessageBody?.toJson() ?: JsonObject().toJson()
            reactService.emitEventToRN("spxWarehouseDriverDeliveryOrderConfirmed", emitBody)
        }
    }
}
