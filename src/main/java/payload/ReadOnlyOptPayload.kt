package payload

import com.google.gson.annotations.SerializedName

/**
 * The custom data of a chat_conv_read_only_update push: what changed (action) on which
 * conversation.
 */
data class ReadOnlyOptPayload(
    @SerializedName("action") val action: Int = 0,
    @SerializedName("conversation_id") val conversationId: Long = 0L
)
