package com.dalveren.foody.driver.im.business.network.bff.models

import com.google.gson.annotations.SerializedName

/**
 * A chat conversation as the chat server names it: its id (a decimal string) and its biz id.
 */
data class ConversationID(
    @SerializedName("conversation_id") val conversionId: String,
    @SerializedName("biz_id") val bizId: Int
)
