/*
 * Builds chat message records for image and text sends, stores them in ChatRepository, and then
 * hands a send request to the inherited RequestDispatcher. Both send methods share one path:
 * create a RequestKey, wrap its key in an IMServiceSendChatReq, and stop with null if that request
 * is already pending. Otherwise they fill a base entity from buildMessage, insert it locally, and
 * dispatch the request.
 */
package app.chat

import action2.RequestKey
import app.chat.bridge.ChatManager
import app.chat.order.ChatRepository
import app.chat2.ChatMessageEntity
import app.imagecache.ChatLogger
import app.model.config.DetectorConfig
import com.dalveren.protocol.action.ChatMessageType
import com.dalveren.protocol.action.ResponseCommon
import com.dalveren.protocol.shop.ChatImageInfo
import com.dalveren.protocol.shop.ChatTextInfo
import conditiontask.RequestDispatcher

class ChatMessageSender(mAdapter: ChatImageUploadTask) :
    RequestDispatcher<IMServiceSendChatReq, ResponseCommon>(mAdapter) {

    /**
     * The new message gets status 1, the sender id from getCurrentUserId, and a timestamp from
     * ChatManager's sync time provider. Its requestId holds the same RequestKey's key that the
     * outgoing request carries.
     */
    fun buildMessage(conversationID: Long, requestId: RequestKey, bizId: Int): ChatMessageEntity {
        val message = ChatMessageEntity().apply {
            fromUser = getCurrentUserId().toLong()
            status = 1
            this.conversationId = conversationID
            this.bizId = bizId
            timestamp = ChatManager.syncTimeProvider().toLong()
            // Reads the timestamp that was just set on the entity, so messageId and timestamp are
            // equal; for a timestamp of 1700, both fields are 1700.
            messageId = this.timestamp
            this.requestId = requestId.buildKey()
        }
        return message
    }

    suspend fun sendImageMessage(
        localPath: String,
        conversationID: Long,
        bizId: Int,
    ): ChatMessageEntity? {

        val requestId = RequestKey()
        val request = IMServiceSendChatReq(requestId.buildKey())
        // A pending request ends the call before anything is built or stored, so the caller gets
        // null and no row is written.
        if (isPending(request)) {
            ChatLogger.log("Send img msg, discard.", requestId.buildKey())
            return null
        }

        val message = buildMessage(conversationID, requestId, bizId).apply {
            type = ChatMessageType.MSG_TYPE_IMAGE.value
            imageState = 1
            // Both the image and the thumbnail point at the local file, with "_tn" added for the
            // thumbnail: "/a.jpg" gives "/a.jpg_tn". Thumbnail size comes from
            // DetectorConfig.mediumConfig.
            content = ChatImageInfo.Builder()
                .imageUrl(localPath)
                .thumbUrl(localPath + "_tn")
                .thumbWidth(DetectorConfig.mediumConfig.sizeLimit)
                .thumbHeight(DetectorConfig.mediumConfig.maxHeight)
                .build()
                .toByteArray()
        }

        ChatLogger.log("Send img msg, save to local db.", requestId.buildKey())
        // The message is inserted before dispatch, so the local record exists by the time the
        // request is sent.
        ChatRepository.insertMessage(message)
        dispatch(request, true)
        return message
    }

    suspend fun sendTextMessage(
        text: String,
        conversationID: Long,
        bizId: Int,
    ): ChatMessageEntity? {
        val requestId = RequestKey()
        val request = IMServiceSendChatReq(requestId.buildKey())
        if (isPending(request)) {
            ChatLogger.log("Send text msg, discard.", requestId.buildKey())
            return null
        }

        val message = buildMessage(conversationID, requestId, bizId).apply {
            type = ChatMessageType.MSG_TYPE_TEXT.value
            content = ChatTextInfo.Builder()
                .text(text)
                .build()
                .toByteArray()
            // The plain text is kept in textContent next to the encoded ChatTextInfo bytes in
            // content.
            textContent = text
        }
        ChatLogger.log(
            "Send text msg, save to local db, timestamp: ${message.timestamp}",
            requestId.buildKey()
        )
        ChatRepository.insertMessage(message)
        dispatch(request, true)
        return message
    }

    /**
     * Returns the value of ChatManager.latestTimeProvider() as a string; buildMessage converts it
     * back to a Long.
     */
    fun getCurrentUserId() = ChatManager.latestTimeProvider().toString()
}
