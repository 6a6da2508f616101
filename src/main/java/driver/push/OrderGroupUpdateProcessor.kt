/*
 * Handles order-group pushes of type 114. As in the other update processors, a background body is
 * kept as JSON in cacheStore and re-emitted to React Native once dialogs are allowed. In addition,
 * every handled push refreshes deliveries through DeliveriesHelper.
 */
package driver.push

import app.ForegroundTracker
import app.driver.api.DeliveriesHelper
import app.json.parseJsonObjectSafely
import app.json.toJson
import app.log.LoggerFacade
import app.push.processor.BasePushHandler
import app.push.processor.NotificationRouter
import app.support2.ShowDialogChecker
import com.dalveren.foody.driver.react.module.RnEventListener
import com.google.gson.JsonObject

/**
 * driver 订单分组消息
 */
object OrderGroupUpdateProcessor : NotificationRouter<OrderGroupBody>(), ShowDialogChecker.DialogObserver {
    override val pushType = 114
    override val bodyClass = OrderGroupBody::class.java

    private val updateInfoStore = cacheStore
    private var updateInfoJson: String by updateInfoStore

    init {
        ShowDialogChecker.addObserver(this)
    }

    // Replays the push body saved while the app was in background.
    override fun onDialogAllowed() {
        // The stored value is read once into a local, and an empty or blank value means nothing is
        // pending.
        val json = updateInfoJson
        if (!json.isNullOrEmpty() && !json.isNullOrBlank()) {
            // A parse failure skips the emit, but the stored body is still cleared.
            json.parseJsonObjectSafely()?.let {
                RnEventListener.emitPushEvent(messageId, messageType, pushType, it)
            }
            LoggerFacade.info("OrderGroupUpdateProcessor") { "Read push body from sp ${updateInfoJson}." }
            updateInfoJson = ""
        }
    }

    override fun handleBody(rawBody: JsonObject, msg: BasePushHandler<OrderGroupBody>.PushRecord) {
        super.handleBody(rawBody, msg)
        // Only background pushes are saved, and each one overwrites any earlier body.
        if (!ForegroundTracker.isForeground()) {
            updateInfoJson = rawBody.toJson()
            LoggerFacade.info("OrderGroupUpdateProcessor") { "Write push body into sp $updateInfoJson." }
        }
        // Runs for every push, foreground or not, after super.handleBody.
        DeliveriesHelper.refreshDeliveries()
    }
}
