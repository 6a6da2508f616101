package com.dalveren.livechat.chatcore.entity

import com.google.gson.Gson

/**
 * The live-chat server's answer on a session: whether it still exists (is_exist 1), its state
 * (10/20/30 queuing, 40 chatting, 50 ended) and the queue position.
 */
data class ChatCheckEntity(
    val is_exist: Int = 0,
    val status: Int = 0,
    val queue_position: String? = null,
    val queue_position_max: Long = 0L
) {
    fun toJson(): String = Gson().toJson(this)
}
