package app.chat2

import com.dalveren.protocol.action.ChatMsg

/**
 * Turns a chat message of the core link (ChatMsg) into the row the chat database keeps. A received
 * message is stored with status 0; unset wire fields keep the row's defaults. The link's timestamp is in
 * seconds, the row's in milliseconds.
 */
object ChatMessageMapper {

    fun toEntity(msg: ChatMsg): ChatMessageEntity = ChatMessageEntity().apply {
        messageId = msg.msgid ?: 0L
        fromUser = msg.from_userid ?: 0L
        toUser = msg.to_userid ?: 0L
        content = msg.content?.toByteArray()
        timestamp = (msg.timestamp ?: 0) * 1000L
        type = msg.type ?: 0
        shopId = msg.shopid ?: 0L
        itemId = msg.itemid ?: 0L
        orderId = msg.orderid ?: 0L
        chatId = msg.chatid ?: 0L
        requestId = msg.requestid ?: ""
        modelid = msg.modelid ?: 0L
        opt = msg.opt ?: 0
        chatSendOption = msg.send_options?.toByteArray()
        msgSrc = msg.msg_src ?: 0
        entryPoint = msg.referer?.entry_point ?: 0
        conversationId = msg.conversation_id ?: 0L
        bizId = msg.biz_id ?: -1
    }

    fun transform(msg: ChatMsg): ChatMessageEntity = toEntity(msg)
}
