/*
 * Handles push type 113 as an OrderActionRequest. After the base handling, a body that arrives
 * while the app is in the background is saved to the cache store, then the body goes to ChatHelper
 * and the delivery list is refreshed. The object registers itself with ShowDialogChecker when it
 * is first used; when dialogs become allowed, it replays the saved body to the React Native
 * listener once and clears it.
 */
package driver.push

import app.ForegroundTracker
import app.driver.api.DeliveriesHelper
import app.imagecache.ChatHelper
import app.json.parseJsonObjectSafely
import app.json.toJson
import app.log.LoggerFacade
import app.push.processor.BasePushHandler
import app.push.processor.NotificationRouter
import app.support2.ShowDialogChecker
import com.dalveren.foody.driver.react.module.RnEventListener
import com.google.gson.JsonObject

object OrderUpdateProcessor : NotificationRouter<OrderActionRequest>(), ShowDialogChecker.DialogObserver {

    override val pushType: Int = 113

    override val bodyClass: Class<OrderActionRequest> =
        OrderActionRequest::class.java

    // Push body stored while the app is in background, replayed once a dialog is allowed
    private var updateInfoJson: String by cacheStore

    init {
        // The observer is registered only when the object is first accessed, so no replay can
        // happen before that.
        ShowDialogChecker.addObserver(this)
    }

    override fun handleBody(rawBody: JsonObject, msg: BasePushHandler<OrderActionRequest>.PushRecord) {
        val data = msg.body
        super.handleBody(rawBody, msg)
        if (ForegroundTracker.isForeground().not()) {
            // Only the latest background body is kept; each new background push overwrites the
            // last one.
            updateInfoJson = rawBody.toJson()
            LoggerFacade.info("OrderUpdateProcessor") {
                "Write push body into sp $updateInfoJson."
            }
        }
        ChatHelper.handleBody(data)
        DeliveriesHelper.refreshDeliveries()
    }

    override fun onDialogAllowed() {
        updateInfoJson?.let {
            // An empty or blank value means there is nothing to replay.
            if (it.isNotEmpty() && it.isNotBlank()) {
                // If the stored text does not parse, no event is emitted, but the value is still
                // cleared below.
                parseJsonObjectSafely(it)?.let { json ->
                    RnEventListener.emitPushEvent(
                        messageId, messageType, pushType, json
                    )
                }
                LoggerFacade.info("OrderUpdateProcessor") {
                    "Read push body from sp $updateInfoJson."
                }
                // Clearing the value means each stored body is replayed at most once.
                updateInfoJson = ""
            }
        }
    }
}
