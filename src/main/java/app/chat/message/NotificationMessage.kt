/*
 * Notification chat message carrying a numeric notification type and four optional texts, plain
 * and formatted, for sender and receiver. copy and copyTo extend the base copy with these fields,
 * and equals and hashCode combine the base comparison with all five of them.
 */
package app.chat.message

import com.dalveren.protocol.action.ChatMessageType

// relative: ChatNotificationInfo
class NotificationMessage : ChatMessage2() {
    /**
     * Holds the numeric value of the decoded notification type rather than the enum itself.
     */
    var notificationType = 0
    var notificationForSender: String? = null
    var notificationForReceiver: String? = null
    var notificationForSenderFormatted: String? = null
    var notificationForReceiverFormatted: String? = null

    init {
        type = ChatMessageType.MSG_TYPE_NOTIFICATION.value
    }

    override fun copy(): ChatMessage2 {
        val newMessage = NotificationMessage()
        copyTo(newMessage)
        return newMessage
    }

    /**
     * Notification fields are copied only when the target is a NotificationMessage; other targets
     * receive just the base fields.
     */
    override fun copyTo(newMessage: ChatMessage2) {
        super.copyTo(newMessage)
        if (newMessage is NotificationMessage) {
            newMessage.notificationType = notificationType
            newMessage.notificationForSender = notificationForSender
            newMessage.notificationForReceiver = notificationForReceiver
            newMessage.notificationForSenderFormatted = notificationForSenderFormatted
            newMessage.notificationForReceiverFormatted = notificationForReceiverFormatted
        }
    }

    /**
     * Requires the exact same runtime class, then base equality, then each field; the nested
     * conditionals amount to null-safe inequality checks, so two null texts match and a null never
     * matches a non-null text.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        else if (javaClass != other?.javaClass) return false
        else if (!super.equals(other)) return false
        val otherMessage = other as NotificationMessage
        if (notificationType != otherMessage.notificationType) return false
        if (if (notificationForSender != null) notificationForSender != otherMessage.notificationForSender else otherMessage.notificationForSender != null
        ) return false
        if (if (notificationForReceiver != null) notificationForReceiver != otherMessage.notificationForReceiver else otherMessage.notificationForReceiver != null
        ) return false
        return if (if (notificationForSenderFormatted != null) notificationForSenderFormatted != otherMessage.notificationForSenderFormatted else otherMessage.notificationForSenderFormatted != null
        ) false else !if (notificationForReceiverFormatted != null) notificationForReceiverFormatted != otherMessage.notificationForReceiverFormatted else otherMessage.notificationForReceiverFormatted != null
    }

    /**
     * Null texts contribute 0, in line with equals treating two nulls as equal.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + notificationType
        result = 31 * result + (notificationForSender?.hashCode() ?: 0)
        result = 31 * result + (notificationForReceiver?.hashCode() ?: 0)
        result = 31 * result + (notificationForSenderFormatted?.hashCode() ?: 0)
        result = 31 * result + (notificationForReceiverFormatted?.hashCode() ?: 0)
        return result
    }
}
