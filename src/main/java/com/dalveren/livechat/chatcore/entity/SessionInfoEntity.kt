package com.dalveren.livechat.chatcore.entity

/**
 * The live-chat server's info on an ended session: whether the chat was left incomplete.
 */
data class SessionInfoEntity(
    val incomplete_chat: Boolean = false
)
