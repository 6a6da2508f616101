/*
 * Base chat message holding the fields every message kind shares; subclasses set type in init and
 * extend copyTo and equals. copy creates a new instance and delegates to copyTo, which subclass
 * overrides call through super first and then add their own fields. equals and hashCode use the
 * same set of fields, and that set leaves out content and updateTime.
 */
package app.chat.message

import com.dalveren.protocol.action.ChatMessageType

open class ChatMessage2 {
    var messageId = 0L
    var senderId = ""
    var type = ChatMessageType.MSG_TYPE_TEXT.value
    var isSelf = false
    var state = 3
    var timestamp = 0L
    var content = ""
    var options = 0
    var localIndex = 0
    var updateTime = 0L
    var version = 0

    // States 2 and 4 mark a failed message
    val isFailed: Boolean
        get() = state == 2 ||
                state == 4

    open fun copy(): ChatMessage2 {
        val newMessage = ChatMessage2()
        copyTo(newMessage)
        return newMessage
    }

    /**
     * Overwrites every base field of the target, type included, so copying into an instance of
     * another message kind also changes its type to this one's.
     */
    open fun copyTo(newMessage: ChatMessage2) {
        newMessage.messageId = messageId
        newMessage.senderId = senderId
        newMessage.type = type
        newMessage.isSelf = isSelf
        newMessage.state = state
        newMessage.timestamp = timestamp
        newMessage.content = content
        newMessage.options = options
        newMessage.localIndex = localIndex
        newMessage.updateTime = updateTime
        newMessage.version = version
    }

    /**
     * Two messages that differ only in content or updateTime compare equal, and since only the
     * base type is checked here, an instance of any subclass can match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        else if (other !is ChatMessage2) return false
        val otherMessage = other
        return senderId == otherMessage.senderId &&
            type == otherMessage.type &&
            isSelf == otherMessage.isSelf &&
            state == otherMessage.state &&
            timestamp == otherMessage.timestamp &&
            options == otherMessage.options &&
            messageId == otherMessage.messageId &&
            localIndex == otherMessage.localIndex &&
            version == otherMessage.version
    }

    override fun hashCode(): Int {
        var result = messageId.hashCode()
        result = 31 * result + senderId.hashCode()
        result = 31 * result + type
        result = 31 * result + isSelf.hashCode()
        result = 31 * result + state
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + options
        result = 31 * result + localIndex
        result = 31 * result + version
        return result
    }
}
