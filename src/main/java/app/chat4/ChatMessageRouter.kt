/*
 * Routes chat traffic by command number. start() registers an arrived-message processor and
 * several other chat processors with ProcessorRegistry, and the arrived-message processor hands
 * each incoming message to the callbacks added for its command. callbacksByCmd is shared by add,
 * remove and dispatch, and all three take the same lock. request() turns the callback-style
 * BaseRequest.send into a suspend call.
 */
package app.chat4

import action2.ProcessorRegistry
import app.api.ApiResult
import app.chat.error.ErrorCodeException
import app.chat5.ChatArrivedProcessor
import app.chat5.GarvaTiaHandler
import app.chat5.ChatLastReadHandler
import app.chat5.ChatMsgHandler
import app.chat5.ChatMsgIdHandler
import app.chat5.ChatReadyProcessor
import app.chat5.ClearChatMsgProcessor
import com.squareup.wire.Message
import kotlinx.coroutines.suspendCancellableCoroutine
import request.BaseRequest
import callback2.MessageCallback as ResponseCallback
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ChatMessageRouter {

    /**
     * Maps each command number to its callbacks in the order they were added. Adding does not
     * check for duplicates, so adding the same callback twice makes it run twice.
     */
    private val callbacksByCmd = HashMap<Int, ArrayList<MessageCallback>>()
    private val lock = ReentrantLock()

    private suspend fun awaitResponse(req: BaseRequest): Message {
        // Suspends until send calls back. A response resumes with the message, and an error throws
        // ErrorCodeException, with code -1 when error is null.
        return suspendCancellableCoroutine { cont ->
            req.send(object : ResponseCallback<Message> {
                override fun onResponse(response: Message) {
                    cont.resume(response)
                }

                override fun onError(error: ApiResult?) {
                    cont.resumeWithException(
                        ErrorCodeException(
                            error?.message ?: "",
                            error?.code ?: -1
                        )
                    )
                }
            })
        }
    }

    fun addCallback(cmd: Int, callback: MessageCallback) {
        lock.withLock {
            // The first callback added for a cmd creates that cmd's list and stores it.
            val list = callbacksByCmd[cmd] ?: arrayListOf<MessageCallback>().also {
                callbacksByCmd[cmd] = it
            }
            list += callback
        }
    }

    private fun registerHandlers() {

        // Callbacks run while the lock is held, so a slow callback holds up add and remove calls
        // made on other threads.
        ProcessorRegistry.registerMessage(ChatArrivedProcessor { cmd, msg ->
            lock.withLock {
                callbacksByCmd[cmd]?.forEach { it.onMessage(msg) }
            }
        })


        ProcessorRegistry.register(ChatReadyProcessor())

        ProcessorRegistry.register(ChatMsgIdHandler())
        ProcessorRegistry.register(ChatMsgHandler())
        ProcessorRegistry.register(GarvaTiaHandler())
        ProcessorRegistry.register(ClearChatMsgProcessor())
        ProcessorRegistry.register(ChatLastReadHandler())
    }

    fun removeCallback(callback: MessageCallback) {
        lock.withLock {
            // Removes one occurrence from the first list that holds the callback, then stops. A
            // callback added under several cmds stays in the other lists.
            for ((_, value) in callbacksByCmd.entries) {
                if (!value.contains(callback)) continue

                value.remove(callback)
                return
            }
        }
    }

    /**
     * Until this runs, no messages reach the callbacks.
     */
    fun start() {
        registerHandlers()
    }

    suspend fun request(req: BaseRequest): Message {
        return awaitResponse(req)
    }

}
