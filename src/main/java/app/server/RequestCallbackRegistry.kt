/*
 * Holds callbacks keyed by request id in a concurrent map, next to a sessions map of requests.
 * takeCallback removes the entry as it returns it, so each registration is handed out at most
 * once.
 */
package app.server

import callback2.MessageCallback
import com.squareup.wire.Message
import request.BaseRequest
import java.util.concurrent.ConcurrentHashMap

/**
 * callback registry.
 */
internal object RequestCallbackRegistry {
    val sessions = ConcurrentHashMap<String, BaseRequest>()
    val callbacks = ConcurrentHashMap<String, MessageCallback<Message>>()


    fun registerCallback(requestId: String, callback: MessageCallback<Message>) {
        // Registering the same id again replaces the earlier callback.
        callbacks[requestId] = callback
    }

    fun takeCallback(requestId: String): MessageCallback<Message>? {
        return callbacks.remove(requestId)
    }
}
