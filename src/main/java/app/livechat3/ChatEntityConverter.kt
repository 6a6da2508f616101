/*
 * Copies chat session fields one by one between the in-memory ChatDataEntity and the cached
 * ChatLocalCacheEntity. The cache side stores status as the codes 30, 40 and 50, while the data
 * side stores chat_status, and toChatDataEntity and toChatLocalCacheEntity translate between the
 * two. toChatLocalCacheEntityRaw writes the same fields but passes chat_status through unchanged,
 * so its status is not one of those cache codes. Nullable cached flags become false on the way in,
 * and count fields switch between Long and Int.
 */
package app.livechat3

import android.annotation.SuppressLint
import com.dalveren.livechat.chatcore.entity.ChatDataEntity
import com.dalveren.livechat.chatcore.entity.ChatLocalCacheEntity

/**
 * 聊天实体转换器，用于在不同层级的实体之间进行转换
 */
internal object ChatEntityConverter {

    /**
     * 将ChatLocalCacheEntity转换为ChatDataEntity
     */
    @JvmStatic
    fun toChatDataEntity(chatCacheData:ChatLocalCacheEntity): ChatDataEntity {
        // Starts from a default-constructed entity, so any field not assigned below keeps that
        // default.
        val chatDataEntity = ChatDataEntity()
        chatDataEntity.session_key = chatCacheData.sessionKey
        chatDataEntity.session_id = chatCacheData.sessionId
        chatDataEntity.chat_key = chatCacheData.chatKey
        chatDataEntity.queuing_avatar = chatCacheData.queuingAvatar
        chatDataEntity.agent_avatar = chatCacheData.agentAvatar
        chatDataEntity.pooling_domain = chatCacheData.poolingDomain
        chatDataEntity.chatbot_session_id = chatCacheData.chatbotSessionId
        chatDataEntity.entry = chatCacheData.entry
        // 缓存状态码映射为聊天状态
        chatDataEntity.chat_status = when (chatCacheData.status) {
            // Example: cache status 40 becomes chat_status 1 and 50 becomes 3, while 30 or any
            // other code falls to 0.
            40 -> 1
            50 -> 3

            else -> 0
        }
        // Narrowing Long to Int keeps only the low 32 bits, so a count above Int.MAX_VALUE wraps
        // around.
        chatDataEntity.status_num = chatCacheData.statusNum.toInt()
        chatDataEntity.isHas_show = chatCacheData.showFeedback
        chatDataEntity.isShow = chatCacheData.show
        // A null cached flag is read as false.
        chatDataEntity.isWith_resloved = chatCacheData.withResloved ?: false
        chatDataEntity.queue_position_max = chatCacheData.queue_position_max
        chatDataEntity.entry_point = chatCacheData.entryPoint
        // Same null-as-false rule as withResloved.
        chatDataEntity.isRating_changeable = chatCacheData.ratingChangeable ?: false
        chatDataEntity.chatUrl = chatCacheData.chatUrl
        chatDataEntity.chatAccessToken = chatCacheData.accessToken
        chatDataEntity.tokenSuffix = chatCacheData.tokenSuffix
        // A null remaining time leaves chatAccessTokenRemainTime at its default, and a non-null
        // Long is narrowed to Int.
        chatCacheData.accessRemainTime?.also {
            chatDataEntity.chatAccessTokenRemainTime = it.toInt()
        }
        chatDataEntity.channel = chatCacheData.channel
        chatDataEntity.csatUrl = chatCacheData.csatUrl

        return chatDataEntity
    }

    /**
     * 将ChatDataEntity转换为ChatLocalCacheEntity
     */
    @JvmStatic
    fun toChatLocalCacheEntity(chatDataEntity: ChatDataEntity): ChatLocalCacheEntity {
        // 聊天状态映射为缓存状态码
        val status = when (chatDataEntity.chat_status) {
            // Example: chat_status 0 stores 30, 1 and 2 both store 40, and 3 or anything else
            // stores 50. Reading 40 back through toChatDataEntity yields 1, so a chat_status of 2
            // returns as 1.
            0 -> 30
            1, 2 -> 40
            else -> 50
        }

        // Arguments are passed by name, so their order here does not have to follow the
        // constructor's parameter order.
        return ChatLocalCacheEntity(
            sessionKey = chatDataEntity.session_key,
            sessionId = chatDataEntity.session_id,
            chatKey = chatDataEntity.chat_key,
            queuingAvatar = chatDataEntity.queuing_avatar,
            agentAvatar = chatDataEntity.agent_avatar,
            poolingDomain = chatDataEntity.pooling_domain,
            chatbotSessionId = chatDataEntity.chatbot_session_id,
            entry = chatDataEntity.entry,
            status = status,
            statusNum = chatDataEntity.status_num.toLong(),
            showFeedback = chatDataEntity.isHas_show,
            show = chatDataEntity.isShow,
            withResloved = chatDataEntity.isWith_resloved,
            queue_position_max = chatDataEntity.queue_position_max,
            entryPoint = chatDataEntity.entry_point,
            ratingChangeable = chatDataEntity.isRating_changeable,
            chatUrl = chatDataEntity.chatUrl,
            accessToken = chatDataEntity.getChatAccessToken(),
            tokenSuffix = chatDataEntity.getTokenSuffix(),
            accessRemainTime = chatDataEntity.chatAccessTokenRemainTime,
            channel = chatDataEntity.getChannel(),
            csatUrl = chatDataEntity.csatUrl,
            seq_id = chatDataEntity.seq_id
        )
    }

    /**
     * 将ChatDataEntity转换为ChatLocalCacheEntity
     */
    @SuppressLint("WrongConstant")
    @JvmStatic
    fun toChatLocalCacheEntityRaw(chatDataEntity: ChatDataEntity): ChatLocalCacheEntity {
        // The chat_status value is stored as-is, and @SuppressLint("WrongConstant") silences
        // Android lint's constant-value check for this method.
        val status = chatDataEntity.chat_status

        return ChatLocalCacheEntity(
            sessionKey = chatDataEntity.session_key,
            sessionId = chatDataEntity.session_id,
            chatKey = chatDataEntity.chat_key,
            queuingAvatar = chatDataEntity.queuing_avatar,
            agentAvatar = chatDataEntity.agent_avatar,
            poolingDomain = chatDataEntity.pooling_domain,
            chatbotSessionId = chatDataEntity.chatbot_session_id,
            entry = chatDataEntity.entry,
            status = status,
            statusNum = chatDataEntity.status_num.toLong(),
            showFeedback = chatDataEntity.isHas_show,
            show = chatDataEntity.isShow,
            withResloved = chatDataEntity.isWith_resloved,
            queue_position_max = chatDataEntity.queue_position_max,
            entryPoint = chatDataEntity.entry_point,
            ratingChangeable = chatDataEntity.isRating_changeable,
            chatUrl = chatDataEntity.chatUrl,
            accessToken = chatDataEntity.getChatAccessToken(),
            tokenSuffix = chatDataEntity.getTokenSuffix(),
            accessRemainTime = chatDataEntity.chatAccessTokenRemainTime,
            channel = chatDataEntity.getChannel(),
            csatUrl = chatDataEntity.csatUrl,
            seq_id = chatDataEntity.seq_id
        )
    }
}
