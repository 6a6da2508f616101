package app.callback

import push.message.PushSourceMessage
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands every batch of push messages, as PushProcessor receives it, to the subscribers that want
 * the raw messages (before the processors by channel).
 */
object PushCallbackHub {

    fun interface Subscriber {
        fun onPushMessages(details: List<PushSourceMessage>, isSync: Boolean)
    }

    private val subscribers = CopyOnWriteArrayList<Subscriber>()

    fun subscribe(subscriber: Subscriber) {
        subscribers.addIfAbsent(subscriber)
    }

    fun unsubscribe(subscriber: Subscriber) {
        subscribers.remove(subscriber)
    }

    fun dispatch(details: List<PushSourceMessage>, isSync: Boolean) {
        subscribers.forEach { it.onPushMessages(details, isSync) }
    }
}
