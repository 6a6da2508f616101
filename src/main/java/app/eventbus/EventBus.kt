/*
 * Holds one app-wide broadcast channel; subscribers from getEventChannel receive only events sent
 * after they subscribe.
 */
package app.eventbus

import dispatch.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import app.log.LoggerFacade

private const val TAG = "EventBroadcast"

object EventBus {
  /**
   * With BUFFERED capacity, send suspends while the slowest subscriber's buffer is full.
   */
  private val eventChannel: BroadcastChannel<Event<Any>> = BroadcastChannel(Channel.BUFFERED)

  fun getEventChannel() = eventChannel

  /**
   * 不建議濫用，濫用會導致事件源難以追蹤，建議只在不得不用的時候用
   */
  @Deprecated("不建议滥用，滥用会导致事件源难以追踪，建议只在不得不用的时候用")
  fun post(key: String, data: Any): Job {
    // Sending in a background coroutine keeps post from blocking the caller.
    return GlobalScope.launch(AppDispatchers.background()) {
      eventChannel.send(Event(key, data))
      LoggerFacade.debug(TAG) { "broadcast $data" }
    }
  }

  class Event<T>(
    val key: String,
    val data: T
  ) {
    override fun toString(): String {
      return "Event(key='$key', data=$data)"
    }
  }
}
