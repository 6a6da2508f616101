package com.dalveren.foody.driver.im.data

/**
 * What the in-app chat notice shows for one incoming message (title and text) and where a tap
 * leads (the conversation; the message id is tracked).
 */
data class ChatMsgNotifyData(
    val title: String,
    val content: String,
    val conversationID: Long,
    val msgId: Long,
    val localIndex: Int,
    val bizId: Int = 0,
)
