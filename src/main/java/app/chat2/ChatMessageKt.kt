/*
 * Extension helpers on ChatMessageEntity: decode the stored send-option bytes into a
 * ChatSendOption, and test the type column against the image and text message types.
 */
@file:JvmName("ChatMessageKt")

package app.chat2

import action2.AppRuntime
import com.dalveren.protocol.action.ChatMessageType
import com.dalveren.protocol.action.ChatSendOption

internal fun ChatMessageEntity.parseChatSendOption(): ChatSendOption {
    // A null column or any parse exception returns a default option with both cancel-order warning
    // flags set to false.
    return try {
        chatSendOption?.run {
            AppRuntime.wire().parseFrom(this, 0, this.size, ChatSendOption::class.java)
        } ?: throw IllegalArgumentException("sendOpt is null")
    } catch (t: Exception) {
        ChatSendOption.Builder()
            .force_send_cancelorder_warning(false)
            .comply_cancelorder_warning(false)
            .build()
    }
}

internal fun ChatMessageEntity.isImangeMessage(): Boolean {
    return this.type == ChatMessageType.MSG_TYPE_IMAGE.value
}


internal fun ChatMessageEntity.isTextMessage(): Boolean {
    return this.type == ChatMessageType.MSG_TYPE_TEXT.value
}
