/*
 * Wraps a call-record payload as a chat message and sets its type in init; copy rebuilds the
 * payload through its Builder, then copies the base fields through copyTo.
 */
package app.chat.message

import com.dalveren.foody.driver.im.business.network.coreserver.models.ChatCallRecordInfo
import com.dalveren.protocol.action.ChatMessageType

class CallRecordMessage(val callRecordInfo: ChatCallRecordInfo) : ChatMessage2() {
    init {
        type = ChatMessageType.MSG_TYPE_CALL_RECORD.value
    }

    override fun copy(): ChatMessage2 {
        val recordInfo = ChatCallRecordInfo.Builder(callRecordInfo).build()
        val newMessage = CallRecordMessage(recordInfo)
        copyTo(newMessage)
        return newMessage
    }
}
