/*
 * Handles order-change pushes of type 103 with OrderNotice bodies. A body that arrives in
 * background is stored as JSON in cacheStore. Once dialogs are allowed, it is re-emitted to React
 * Native through RnEventListener and then cleared.
 */
package driver.push

import app.ForegroundTracker
import app.json.parseJsonObjectSafely
import app.json.toJson
import app.log.LoggerFacade
import app.push.processor.BasePushHandler
import app.push.processor.NotificationRouter
import app.support2.ShowDialogChecker
import com.dalveren.foody.driver.react.module.RnEventListener
import com.google.gson.JsonObject
import message.model.OrderNotice

object OrderChangeUpdateProcessor : NotificationRouter<OrderNotice>(), ShowDialogChecker.DialogObserver {

    override val pushType = 103
    override val bodyClass = OrderNotice::class.java

    private val updateInfoStore = cacheStore
    private var updateInfo by updateInfoStore

    init {
        ShowDialogChecker.addObserver(this)
    }

    // Replays the push body saved while the app was in background.
    override fun onDialogAllowed() {
        if (!updateInfo.isNullOrEmpty() && !updateInfo.isNullOrBlank()) {
            // Unparseable JSON emits nothing, but it is still logged and cleared below.
            updateInfo.parseJsonObjectSafely()?.let {
                // Only the body comes from storage; messageId and messageType are read from the
                // router.
                RnEventListener.emitPushEvent(messageId, messageType, pushType, it)
            }
            LoggerFacade.info("OrderChangeUpdateProcessor") { "Read push body from sp $updateInfo." }
            updateInfo = ""
        }
    }

    override fun handleBody(rawBody: JsonObject, msg: BasePushHandler<OrderNotice>.PushRecord) {
        super.handleBody(rawBody, msg)
        // The body is stored only in background, and a later background push replaces it.
        if (!ForegroundTracker.isForeground()) {
            updateInfo = rawBody.toJson()
            LoggerFacade.info("OrderChangeUpdateProcessor") { "Write push body into sp $updateInfo." }
        }
    }

    /**
     * Returns the fixed order-detail link, whatever the body holds.
     */
    override fun getUrl(body: OrderNotice): String {
        return "foody://driver/rn/@shopee-rn/main/ORDER_DETAIL"
    }


}
