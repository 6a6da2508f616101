/*
 * Keeps a stored chat message in step with the callbacks of its send request. Each callback runs
 * inside launchIo, looks the message up by the request's requestID, and does nothing if no stored
 * message is found. onStart and onFailure mark it failed, onResult either advances an image
 * through its upload stages or finalizes a sent message, and onFinish puts any message whose
 * status is not 1 back to 1. Both the success and failure paths end by refreshing the
 * conversation's send-fail badge from its unread count.
 */
package app.chat

import app.callback2.Callback2
import app.chat.bridge.ChatManager
import app.chat.error.ErrorCodeException
import app.chat.order.ChatRepository
import app.chat.res.StringRes2
import app.chat.retry.ChatBadgeStore
import app.chat2.ChatMessageEntity
import app.chat2.isImangeMessage
import app.chat2.isTextMessage
import app.coroutine.launchIo
import app.imagecache.ChatLogger
import com.dalveren.protocol.action.Errcode
import com.dalveren.protocol.action.ResponseCommon
import kotlin.math.abs

class ChatMessageSender2 : Callback2<IMServiceSendChatReq, ResponseCommon> {

    companion object {}

    /**
     * The request's start is handled as a timeout: handleSendError is called with no exception, so
     * the message's status becomes 2.
     */
    override fun onStart(req: IMServiceSendChatReq) {
        launchIo {
            val dbMessage = ChatRepository.instance.getMessageByRequestId(req.requestID)
            dbMessage?.let {
                ChatLogger.instance.log("Msg send timeout, update status.", dbMessage.requestId)
                handleSendError(dbMessage)
            }
        }
    }

    override fun onResult(req: IMServiceSendChatReq, resp: ResponseCommon) {
        launchIo {
            ChatRepository.instance.getMessageByRequestId(req.requestID)?.let { dbMessage ->
                when {
                    dbMessage.isImangeMessage() -> {
                        // An image message needs several results before it counts as sent:
                        // imageState 1 becomes 2 and the task resumes, 2 becomes 0 and the task
                        // resumes, and only a result that arrives at 0 finalizes it. Any other
                        // imageState value changes nothing.
                        when (dbMessage.imageState) {
                            2 -> {
                                dbMessage.imageState = 0
                                ChatRepository.instance.saveMessage(dbMessage)
                                ChatLogger.instance.log("Img upload success, reRun task.", dbMessage.requestId)
                                // The new imageState is saved before resume, so the resumed task
                                // reads the next stage.
                                ChatRepositoryHolder.getRepository().resume(dbMessage.requestId)
                            }
                            1 -> {
                                dbMessage.imageState = 2
                                ChatRepository.instance.saveMessage(dbMessage)
                                ChatLogger.instance.log("Img convert success, reRun task.", dbMessage.requestId)
                                ChatRepositoryHolder.getRepository().resume(dbMessage.requestId)
                            }
                            0 -> {
                                ChatLogger.instance.log("Img sent success, update status.", dbMessage.requestId)
                                handleSendSuccess(dbMessage, resp)
                            }
                        }
                    }
                    // A message that is neither an image nor text is left untouched.
                    dbMessage.isTextMessage() -> {
                        ChatLogger.instance.log("Text sent success, update status.", dbMessage.requestId)
                        handleSendSuccess(dbMessage, resp)
                    }
                }
            }
        }
    }

    /**
     * The timestamp and server ids are set before the single save, and messageId is set before
     * onSendSuccess, which passes it on as the conversation's last message. The repository task is
     * completed only after the save and the badge refresh.
     */
    private suspend fun handleSendSuccess(dbMessage: ChatMessageEntity, resp: ResponseCommon) {
        // Status 0 marks the message as sent successfully.
        dbMessage.status = 0
        syncTimestamp(dbMessage, resp)
        // Null fields in the response keep the values already stored.
        resp.msgid?.let { dbMessage.messageId = it }
        resp.msg_opt?.let { dbMessage.opt = it }
        ChatLogger.instance.logLazy(dbMessage.requestId) { "Send text msg success" }
        ChatRepository.instance.saveMessage(dbMessage)
        onSendSuccess(dbMessage)
        requeueMessage(dbMessage)
        ChatRepositoryHolder.getRepository().complete(dbMessage.requestId)
    }

    // Adopts the server time (seconds) when the local timestamp is off by more than a minute.
    fun syncTimestamp(chatMessage: ChatMessageEntity, resp: ResponseCommon): ChatMessageEntity {
        resp.timestamp?.let { timestamp ->
            val serverTime = timestamp * 1000L
            // Example: a server timestamp of 1000 s gives 1,000,000 ms. A local value of 1,030,000
            // has a margin of 30,000 and is kept. A local value of 1,090,000 has a margin of
            // 90,000, which is over 60,000, so it is replaced. A margin of exactly 60,000 is kept.
            val margin = abs(chatMessage.timestamp - serverTime)
            ChatLogger.instance.logInfo("Local db timestamp: ${chatMessage.timestamp}, server timestamp: $serverTime, margin: $margin")
            if (margin > 60 * 1000L) {
                chatMessage.timestamp = serverTime
            }
        }
        return chatMessage
    }

    suspend fun onSendSuccess(chatMessage: ChatMessageEntity) {
        ChatRepository.instance.updateConversationLastMsgId2(chatMessage.conversationId, chatMessage.messageId, chatMessage.bizId)
    }

    override fun onFailure(req: IMServiceSendChatReq, error: Exception) {
        launchIo {
            val dbMessage = ChatRepository.instance.getMessageByRequestId(req.requestID)
            dbMessage?.let {
                // A failure that arrives after the message was already saved as sent does not
                // overwrite that status.
                if (dbMessage.status == 0) {
                    ChatLogger.instance.logLazyInfo { "Msg status is success, skip mark failed option." }
                } else {
                    ChatLogger.instance.log("Msg sent failed, update status.", dbMessage.requestId)
                    handleSendError(dbMessage, error)
                }
            }
        }
    }

    private suspend fun handleSendError(dbMessage: ChatMessageEntity, error: Exception? = null) {
        if (error is ErrorCodeException) {
            // The CHAT_CANCELORDER_WARNING code gives status 5 and any other code gives 4. Errors
            // of any other kind, including a missing error, give status 2.
            dbMessage.status = if (error.code == Errcode.CHAT_CANCELORDER_WARNING.value) 5 else 4
            // A blank message leaves the earlier errorContent in place, while a null message gets
            // the localized unknown-error text.
            error.message?.let { message ->
                if (message.isNotEmpty() && message.isNotBlank()) {
                    dbMessage.errorContent = message
                }
            }
            if (error.message == null) {
                dbMessage.errorContent = ChatManager.context.getString(StringRes2.error_unknown2)
            }
        } else {
            dbMessage.status = 2
        }
        ChatRepository.instance.saveMessage(dbMessage)
        requeueMessage(dbMessage)
    }

    private suspend fun requeueMessage(message: ChatMessageEntity) {
        // When the unread count is null, the badge store is not updated.
        val count = ChatRepository.instance.getUnreadCount(message.conversationId) ?: return
        ChatBadgeStore.setSendFailCount(message.conversationId, message.bizId, count)
    }

    override fun onFinish(req: IMServiceSendChatReq) {
        launchIo {
            ChatRepository.instance.getMessageByRequestId(req.requestID)?.let { dbMessage ->
                ChatLogger.instance.logLazy(dbMessage.requestId) { "IMServiceSendChatReq ${req.requestID} has been dispatched." }
                // Status 1 is PENDING.
                if (dbMessage.status != 1) {
                    // Every status other than 1 is reset here, including 0 from a successful send
                    // and the failure statuses.
                    ChatLogger.instance.logLazy(dbMessage.requestId) { "Reset msg status from ${dbMessage.status} to PENDING." }
                    // The timestamp is assigned before markSending, so the same save stores it.
                    dbMessage.timestamp = ChatManager.syncTimeProvider.invoke()
                    markSending(dbMessage)
                }
            }
        }
    }

    /**
     * The whole entity is saved, not just its status.
     */
    private suspend fun markSending(dbMessage: ChatMessageEntity) {
        dbMessage.status = 1
        ChatRepository.instance.saveMessage(dbMessage)
    }
}
