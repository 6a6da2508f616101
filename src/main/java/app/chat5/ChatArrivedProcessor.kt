/*
 * Handles chat-arrival pushes: decode parses each payload and, when it carries a chat message,
 * launches a coroutine job that stores the message, fetching its content first if it arrived with
 * none. The job then updates the conversation's last message, notifies the optional callback and
 * the badge store, and, when the secondary feature is on, updates message status. A mutex runs
 * these jobs one at a time, so the duplicate check and the insert act as one step. onMessage does
 * nothing; all work starts from decode.
 */
package app.chat5

import android.util.Pair
import action2.AppRuntime
import app.chat.bridge.ChatManager
import app.chat.order.ChatRepository
import app.chat.retry.ChatBadgeStore
import app.chat2.ChatMessageMapper
import app.core.message.BaseMessageDecoder
import app.coroutine.ConditionTaskUtils
import app.imagecache.ChatLogger
import chat.ready.GetChatMsgRequest
import com.dalveren.protocol.action.BizChatRecvData
import com.dalveren.protocol.action.ChatMsg
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ChatArrivedProcessor(
    val callback: ((Int, ChatMsg) -> Unit)? = null
) : BaseMessageDecoder<BizChatRecvData>() {
    /**
     * Held for the whole job, so two deliveries of the same msgid within this instance cannot both
     * pass the contains check before one has inserted; it does not span other processor instances.
     */
    private val mutex = Mutex()

    override fun decode(bytes: ByteArray?): Pair<String, BizChatRecvData?> {
        val msg = AppRuntime.getWire().parseFrom(bytes, 0, bytes?.size ?: 0, BizChatRecvData::class.java)
        msg?.chat_msg?.let { chatMsg ->
            ChatLogger.log("ChatArrivedProcessor(), new msg arrived.", chatMsg.msgid.toString())
            // Fire-and-forget: decode returns before the message is stored, and the returned Job
            // is not kept.
            launchProcess(chatMsg)
        }
        // The tag is always the empty string here.
        return Pair("", msg)
    }

    override fun onMessage(tag: String, transfer: BizChatRecvData?) {
    }

    override fun getMessageType(): Int = 13

    override fun getServiceId(): Int = 2

    /**
     * Called with the mutex held, and returns the message to use from then on. If the fetch gives
     * null, the original is returned unsaved. If the msgid is already stored by then, the original
     * is returned without inserting. Otherwise the first fetched message is saved, or the original
     * contentless message when the response list is null or empty.
     */
    private suspend fun ensureContent(receivedChatMsg: ChatMsg): ChatMsg {
        ChatLogger.log("ChatArrivedProcessor(), new msg no content, fetch it", receivedChatMsg.msgid.toString())
        var fetchResult = receivedChatMsg
        val request = GetChatMsgRequest(listOf(receivedChatMsg.msgid), receivedChatMsg.biz_id.toInt())
        val response = ChatRepository.fetchChatMsgContent2(request) ?: return receivedChatMsg
        val exists = ChatRepository.containsMessage(receivedChatMsg.msgid)
        if (exists) return receivedChatMsg
        if (!response.msg.isNullOrEmpty()) {
            fetchResult = response.msg[0]
        }
        ChatLogger.log("ChatArrivedProcessor(), fetch msg success. save to db", fetchResult.toString())
        ChatRepository.insertMessage(ChatMessageMapper.toEntity(fetchResult))
        return fetchResult
    }

    fun launchProcess(chatMsg: ChatMsg): Job {
        return ConditionTaskUtils.launchIo {
            var receivedChatMsg = chatMsg
            mutex.withLock {
                // Returning from withLock skips every later step, so a repeated msgid triggers no
                // second conversation update, callback or badge change.
                if (ChatRepository.containsMessage(receivedChatMsg.msgid)) return@withLock

                if (receivedChatMsg.content != null) {
                    val chatMsgEntity = ChatMessageMapper.toEntity(receivedChatMsg)
                    ChatLogger.log(
                        "ChatArrivedProcessor(), new msg with content, save to db.",
                        receivedChatMsg.msgid.toString()
                    )
                    ChatRepository.insertMessage(chatMsgEntity)
                } else {
                    // Content may still be absent after this, and the steps below run with
                    // whatever message comes back.
                    receivedChatMsg = ensureContent(receivedChatMsg)
                }
                // The conversation is only updated when both ids are present
                if (receivedChatMsg.conversation_id != null && receivedChatMsg.msgid != null) {
                    ChatLogger.log("ChatArrivedProcessor(), update conversation db.")
                    ChatRepository.updateConversationLastMsgId2(
                        receivedChatMsg.conversation_id.toLong(),
                        receivedChatMsg.msgid,
                        receivedChatMsg.biz_id.toInt()
                    )
                    // The callback always gets 13, this decoder's message type, as its first
                    // argument.
                    callback?.invoke(getMessageType(), receivedChatMsg)
                    // Update badge store
                    ChatBadgeStore.onNewMessage(
                        receivedChatMsg.conversation_id.toLong(),
                        receivedChatMsg.msgid,
                        receivedChatMsg.biz_id.toInt()
                    )
                }
                // Runs whenever a conversation id is present, whether or not the conversation update above ran.
                if (ChatManager.secondaryFeatureEnabled && receivedChatMsg.conversation_id != null) {
                    ChatRepository.updateMsgStatusAsync(
                        receivedChatMsg.conversation_id.toLong(),
                        receivedChatMsg.msgid,
                        receivedChatMsg.biz_id.toInt(),
                        receivedChatMsg.from_userid.toLong(),
                        receivedChatMsg.to_userid.toLong()
                    )
                }
            }
        }
    }
}
