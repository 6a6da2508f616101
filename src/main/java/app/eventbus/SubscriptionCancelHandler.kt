/*
 * Cancels the given subscription channel when invoked with a failure cause; a null cause leaves it
 * open.
 */
package app.eventbus

import kotlinx.coroutines.channels.ReceiveChannel
import app.log.LoggerFacade

private const val TAG = "EventBroadcast"

class SubscriptionCancelHandler(
  private val channel: ReceiveChannel<EventBus.Event<Any>>
) : Function1<Throwable?, Unit> {
  override fun invoke(cause: Throwable?) {
    if (cause != null) {
      LoggerFacade.debug(TAG) { "cancel subscription" }
      channel.cancel()
    }
  }
}
