/*
 * Turns stored chat entities into in-memory message objects. parseMessage picks a subclass from
 * the entity type and decodes the content bytes with the wire decoder. A decode exception, an
 * unrecognised type or a notification subtype outside the accepted four all fall back to a
 * TextMessage carrying a notice. The common columns are then copied from the entity onto whichever
 * message was built, and image URLs depend on the entity's imageState through the two private
 * helpers.
 */
package app.chat.message

import action2.AppRuntime
import app.AppContextHolder
import app.chat.bridge.ChatManager
import app.chat.res.StringRes2
import app.chat2.ChatMessageEntity
import app.log.LoggerFacade
import com.dalveren.foody.driver.im.business.network.coreserver.models.ChatCallRecordInfo
import com.dalveren.protocol.action.ChatMessageType
import com.dalveren.protocol.shop.ChatGeneralText
import com.dalveren.protocol.shop.ChatImageInfo
import com.dalveren.protocol.shop.ChatNotificationInfo
import com.dalveren.protocol.shop.ChatNotificationType
import com.dalveren.protocol.shop.ChatTextInfo

object ChatMessageParser {

    // State 0 resolves the url through the chat image service, other states use the stored urls
    private fun resolveImageUrl(chatImageInfo: ChatImageInfo, imageState: Int): String {
        return when (imageState) {
            0 -> ChatManager.chatImageService.getImageUrl(chatImageInfo.imageUrl)
            1 -> chatImageInfo.imageUrl
            2 -> chatImageInfo.imageUrl
            else -> chatImageInfo.imageUrl
        }
    }

    /**
     * For state 0 the stored thumbnail path goes through the chat image service; state 2 keeps the
     * stored thumbUrl, while state 1 and any other value use the full imageUrl instead.
     */
    private fun resolveThumbUrl(chatImageInfo: ChatImageInfo, imageState: Int): String {
        return when (imageState) {
            0 -> ChatManager.chatImageService.getImageUrl(chatImageInfo.thumbUrl)
            1 -> chatImageInfo.imageUrl
            2 -> chatImageInfo.thumbUrl
            else -> chatImageInfo.imageUrl
        }
    }

    /**
     * Builds the text for content that can't be shown: the localized unsupported notice, unless
     * unsupportedInfo decodes to a ChatGeneralText with non-empty text, in which case that text is
     * used.
     */
    fun fallbackMessage(dbMsg: ChatMessageEntity): TextMessage {
        val message = TextMessage()
        val defaultNotice = AppContextHolder.accessor.appContext.getString(StringRes2.chatUnsupportedMessage)
        if (dbMsg.unsupportedInfo == null) {
            message.text = defaultNotice
            return message
        }

        val info = AppRuntime.wire().parseFrom(dbMsg.unsupportedInfo, ChatGeneralText::class.java)
        // A null decode result and null or empty text both lead to the default notice.
        message.text = if (info == null || info.text.isNullOrEmpty()) defaultNotice else info.text

        return message
    }


    fun parseMessage(dbMsg: ChatMessageEntity): ChatMessage2 {
        val msg = when (dbMsg.type) {
            ChatMessageType.MSG_TYPE_TEXT.value -> {
                try {
                    val wire = AppRuntime.wire()
                    // A null content array is still passed to the decoder, with length 0.
                    val info = wire.parseFrom(dbMsg.content, 0, dbMsg.content?.size ?: 0, ChatTextInfo::class.java) as ChatTextInfo
                    TextMessage().apply {
                        text = info.text
                    }
                } catch (e: Exception) {
                    LoggerFacade.error("ChatMessageParser") {
                        e.toString()
                    }
                    fallbackMessage(dbMsg)
                }
            }
            ChatMessageType.MSG_TYPE_IMAGE.value -> {
                try {
                    val wire = AppRuntime.wire()
                    val info = wire.parseFrom(dbMsg.content, 0, dbMsg.content?.size ?: 0, ChatImageInfo::class.java) as ChatImageInfo
                    ImageMessage().apply {
                        imageUrl = resolveImageUrl(info, dbMsg.imageState)
                        thumbUrl = resolveThumbUrl(info, dbMsg.imageState)
                        thumbWidth = info.thumbWidth.toInt()
                        thumbHeight = info.thumbHeight.toInt()
                        // Only state 0, where the URLs come from the image service, counts as not
                        // cached.
                        isCached = dbMsg.imageState != 0
                    }
                } catch (e: Exception) {
                    LoggerFacade.error("ChatMessageParser") {
                        e.toString()
                    }
                    fallbackMessage(dbMsg)
                }
            }
            ChatMessageType.MSG_TYPE_NOTIFICATION.value -> {
                try {
                    val wire = AppRuntime.wire()
                    val info = wire.parseFrom(dbMsg.content, 0, dbMsg.content?.size ?: 0, ChatNotificationInfo::class.java) as ChatNotificationInfo
                    // Only these four notification types become a NotificationMessage; any other
                    // type yields the fallback text without logging anything.
                    if (listOf(
                            ChatNotificationType.NOTI_TYPE_ORDER_DELIVERED,
                            ChatNotificationType.NOTI_TYPE_ORDER_CANCELED,
                            ChatNotificationType.NOTI_TYPE_CHAT_ENDED,
                            ChatNotificationType.NOTI_TYPE_REMINDER
                        ).contains(info.notification_type)
                    ) {
                        NotificationMessage().apply {
                            notificationType = info.notification_type.value
                            notificationForSender = info.notification_for_sender
                            notificationForReceiver = info.notification_for_receiver
                            notificationForSenderFormatted = info.notification_for_sender_formatted
                            notificationForReceiverFormatted = info.notification_for_receiver_formatted
                        }
                    } else {
                        fallbackMessage(dbMsg)
                    }
                } catch (e: Exception) {
                    LoggerFacade.error("ChatMessageParser") {
                        e.toString()
                    }
                    fallbackMessage(dbMsg)
                }
            }
            ChatMessageType.MSG_TYPE_CALL_RECORD.value -> {
                try {
                    val wire = AppRuntime.wire()
                    val callRecordInfo = wire.parseFrom(dbMsg.content, 0, dbMsg.content?.size ?: 0, ChatCallRecordInfo::class.java) as ChatCallRecordInfo
                    CallRecordMessage(callRecordInfo)
                } catch (e: Exception) {
                    LoggerFacade.error("ChatMessageParser") {
                        e.toString()
                    }
                    fallbackMessage(dbMsg)
                }
            }
            else -> fallbackMessage(dbMsg)
        }
        // These assignments run for every branch, fallbacks included, but type is left as the
        // built object set it: an image entity with corrupt content ends up as a TextMessage of
        // type MSG_TYPE_TEXT holding the notice, plus the entity's status, sender and timestamps.
        msg.state = dbMsg.status
        // senderId holds fromUser as text.
        msg.senderId = dbMsg.fromUser.toString()
        // isSelf is true when fromUser equals the value returned by
        // ChatManager.latestTimeProvider().
        msg.isSelf = dbMsg.fromUser == ChatManager.latestTimeProvider()
        msg.timestamp = dbMsg.timestamp
        // content takes the entity's textContent, which is separate from the decoded payload kept
        // in the subclass fields.
        msg.content = dbMsg.textContent
        msg.options = dbMsg.opt
        msg.messageId = dbMsg.messageId
        msg.localIndex = dbMsg.bizId
        msg.updateTime = dbMsg.conversationId

        return msg
    }

    /**
     * Keeps the input order and length; each entity is parsed on its own.
     */
    fun parseMessages(dbMsg: List<ChatMessageEntity>): List<ChatMessage2> {
        return dbMsg.map { parseMessage(it) }
    }
}
