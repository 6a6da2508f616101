/*
 * Sets up the chat session and runs the chat-ready handshake. init configures ChatManager, starts
 * a sync and starts the message router. sendChatReady sends a ChatReadyPacket built from the badge
 * store and suspends until ChatReadyCallback resumes it. On success that callback first applies
 * the badge store's queued last-message updates. NewMessageObserver turns raw ChatMsg pushes into
 * parsed messages on an IO coroutine and passes on only those whose bizId is supported.
 */
package app.chat.bridge

import app.api.ApiResult
import app.chat.ChatSyncTask
import app.chat.message.ChatMessageParser
import app.chat.order.ChatRepository
import app.chat.push.BizChatUpdateNotiProcessor
import app.chat.push.ChatClearedNotiProcessor
import app.chat.push.MsgStatusNotiProcessor
import app.chat.push.ReadOnlyOptProcessor
import app.chat.retry.ChatBadgeStore
import app.chat2.ChatMessageMapper
import app.chat4.MessageCallback
import app.coroutine.ConditionTaskUtils
import app.imagecache.ChatLogger
import app.model.config.isSupportedType
import app.push.processor.PushPayload
import callback2.MessageCallback as RequestCallback
import chat.ready.ChatReadyPacket
import com.garena.tcpcore.exception.TCPError
import com.dalveren.protocol.action.ChatMsg
import com.dalveren.protocol.action.ResponseCommon
import com.squareup.wire.Message
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object ChatSessionController {
    /**
     * The getter builds a new list on every access, with a new BizChatUpdateNotiProcessor each
     * time; the other three entries are objects and are shared.
     */
    val handlers: List<PushPayload>
        get() = listOf(
            BizChatUpdateNotiProcessor(),
            ReadOnlyOptProcessor,
            MsgStatusNotiProcessor,
            ChatClearedNotiProcessor,
        )

    /**
     * Never throws for a failed request: onError resumes with a built ResponseCommon that carries
     * the error code, so callers must check errcode. bizIds holds the stored last bizId as a
     * one-item list, or is empty when none is stored.
     */
    suspend fun sendChatReady(lastConnectTime: Int?): ResponseCommon = suspendCoroutine { continuation ->
        // try login if necessary
        ChatSyncTask.launchLoginCheck()
        // send chat ready
        val chatReady = ChatReadyPacket(
            lastConnectTime = lastConnectTime,
            lastMsgId = ChatBadgeStore.lastMsgIdLive.value,
            noNeedChat = false,
            noNeedNoti = false,
            bizIds = ChatBadgeStore.lastMsgBizIdLive.value?.let {
                listOf(it)
            } ?: emptyList(),
        )
        chatReady.send(ChatReadyCallback(chatReady, continuation))
    }

    /**
     * initialize runs first, so ChatManager's lateinit fields are set before the sync task and the
     * router start.
     */
    fun init(chatBridge: ChatBridge) {
        ChatManager.initialize(chatBridge)
        ChatSyncTask.runSync()
        ChatManager.chatController.start()
    }

    private fun flushPendingEvents() {
        // Any exception is swallowed, and the items after a failing one are skipped. This keeps
        // the success callback able to resume its continuation.
        runCatching {
            ChatBadgeStore.needClearList.forEach { clearItem ->
                val convId = clearItem.conversationId
                val bizId = clearItem.bizId
                val msgId = clearItem.lastMsgId
                ChatRepository.instance.updateLastMsgIdAsync(convId, msgId, bizId)
            }
        }
    }

    fun registerMessageObserver(callback: ChatMessageCallback) {
        ChatRepository.instance.addTypedCallback(NewMessageObserver(callback))
    }

    class ChatReadyCallback(
        private val request: ChatReadyPacket,
        private val continuation: Continuation<ResponseCommon>,
    ) : RequestCallback<ResponseCommon> {
        /**
         * A null error falls back to TCPError.UNKNOWN's ordinal as errcode. The timestamp and
         * msgid of -1 mark a response with no server data.
         */
        override fun onError(error: ApiResult?) {
            ChatLogger.instance.log("onFailure() >>> send chat ready failure, code:${error?.code} msg:${error?.message}")
            continuation.resume(
                ResponseCommon.Builder()
                    .requestid(request.session?.buildKey())
                    .errcode(
                        error?.code ?: TCPError.UNKNOWN.ordinal,
                    ).timestamp(-1)
                    .msgid(-1)
                    .err_message("")
                    .debug_msg("")
                    .msg_opt(0)
                    .build(),
            )
        }

        override fun onResponse(response: ResponseCommon) {
            ChatLogger.instance.logLazy {
                "onSuccess() >>> send chat ready success, rst.code[" + response.errcode + "]"
            }
            // Queued last-message updates are flushed only after a successful chat ready, and
            // before the suspended caller resumes.
            flushPendingEvents()
            continuation.resume(response)
        }
    }

    class NewMessageObserver(private val callback: ChatMessageCallback) : MessageCallback {
        override fun onMessage(data: Message) {
            ConditionTaskUtils.launchIo {
                ChatLogger.instance.log("NewMsgArriveObserver: new msg onArrived")
                // The push is cast to ChatMsg unconditionally, so any other Message type throws
                // inside the IO coroutine.
                val dbMsg = ChatMessageMapper.transform(data as ChatMsg)
                val msg = ChatMessageParser.parseMessage(dbMsg)
                // Parsing happens before this check, so an unsupported message is still parsed but
                // never reaches the callback.
                if (!dbMsg.bizId.isSupportedType()) {
                    ChatLogger.instance.log("non-supported bizId[${dbMsg.bizId}] for msg[${dbMsg.messageId}]")
                    return@launchIo
                }
                callback.onMessageArrived(msg)
            }
        }
    }
}
