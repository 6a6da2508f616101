package com.dalveren.livechat.chatcore.entity

/**
 * A live-chat session as the app keeps it between launches (ChatBotCache): its keys, agent and
 * queue state (status 30 queuing, 40 chatting, 50 ended; statusNum the queue position), the
 * bubble's flags and the chat page's url and access token.
 */
data class ChatLocalCacheEntity(
    var sessionKey: String? = null,
    var sessionId: String? = null,
    var chatKey: String? = null,
    var queuingAvatar: String? = null,
    var agentAvatar: String? = null,
    var poolingDomain: String? = null,
    var chatbotSessionId: String? = null,
    var entry: String? = null,
    var status: Int = 0,
    var statusNum: Long = 0L,
    var showFeedback: Boolean = false,
    var show: Boolean = false,
    var withResloved: Boolean? = null,
    var queue_position_max: Long = 0L,
    var entryPoint: String? = null,
    var ratingChangeable: Boolean? = null,
    var chatUrl: String? = null,
    var accessToken: String? = null,
    var tokenSuffix: String? = null,
    var accessRemainTime: Int? = null,
    var channel: String? = null,
    var csatUrl: String? = null,
    @get:JvmName("getSeqId") @set:JvmName("setSeqId")
    var seq_id: String? = null
)
