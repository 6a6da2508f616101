/*
 * Decodes a binary BizChatUpdateNotification push and records its message id as the latest one for
 * that conversation, both in the chat repository and in the badge store's server last-seen state.
 */
package app.chat.push

import action2.AppRuntime
import app.chat.order.ChatRepository
import app.chat.retry.ChatBadgeStore
import app.coroutine.ConditionTaskUtils
import app.imagecache.ChatLogger
import app.push.processor.PushPayload
import com.dalveren.protocol.action.NotiCode
import com.dalveren.protocol.action.Notification
import com.dalveren.protocol.shop.chat.inappnoti.BizChatUpdateNotification

/**
 * 处理server推送的最后一条消息变更的通知
 */
class BizChatUpdateNotiProcessor : PushPayload {

    override fun getNotificationType(): Int {
        return NotiCode.BIZ_CHAT_UPDATE.value
    }

    override fun fillNotification(notification: Notification) {
        // Without general_bytes there is nothing to parse, so the push is dropped without any log
        // or update.
        val bytes = notification.general_bytes?.toByteArray() ?: return
        val bizChatUpdateNotification = AppRuntime.wire.parseFrom(bytes, 0, bytes.size, BizChatUpdateNotification::class.java)
        val msgId = bizChatUpdateNotification.msg_id
        val conversationId = bizChatUpdateNotification.conversation_id
        val bizId = bizChatUpdateNotification.biz_id
        // Continues only when msg_id is non-null. The repository write is handed to launchIo,
        // while the badge store update runs directly on the calling thread.
        arrayOf(msgId, bizChatUpdateNotification).takeIf { it.all { it != null } }?.filterNotNull()?.let {
            ChatLogger.log("ChatUpdateNotiProcessor(), messageId: $msgId, conversationId: ${conversationId}, bizId: $bizId")
            ConditionTaskUtils.launchIo {
                ChatRepository.updateConversationLastMsgId2(conversationID = conversationId, lastMsgId = msgId, bizId = bizId)
            }
            ChatBadgeStore.updateServerLastSeen(conversationId, bizId, msgId)
        }
    }
}
