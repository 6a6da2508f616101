/*
 * Handles the BITrackingAutoPv bridge call by forwarding its payload to the message channel,
 * without sending any response. A null request or payload is dropped silently.
 */
package app.tracking6

import android.content.Context
import bridge.BaseBridgeHandler
import messaging2.MessageChannel
import analytics.event.PayloadHolder

internal class AutoPvHandler(context: Context, private val provider: MessageChannel) :
    BaseBridgeHandler<PayloadHolder, Nothing>(
        context,
        PayloadHolder::class.java,
        Nothing::class.java,
    ) {
    override fun getMethodName(): String = "BITrackingAutoPv"

    override fun handle(request: PayloadHolder?) {
        request?.payload?.let { provider.sendPayload(it) }
    }
}
