/*
 * Plain text chat message whose displayText swaps in a localized censored notice whenever the
 * blacklist option bit is set.
 */
package app.chat.message

import app.AppContextHolder
import app.chat.res.StringRes2
import com.dalveren.protocol.action.ChatMessageType
import com.dalveren.protocol.shop.ChatMsgOpt

class TextMessage : ChatMessage2() {
    var text = ""
    /**
     * Copied by copyTo but ignored by equals and hashCode.
     */
    var originalText = ""

    init {
        type = ChatMessageType.MSG_TYPE_TEXT.value
    }

    val displayText: String
        get() = if (isCensoredBlacklist) AppContextHolder.accessor.appContext.getString(StringRes2.chatMessageCensored) else text

    override fun copy(): ChatMessage2 {
        val newMessage = TextMessage()
        copyTo(newMessage)
        return newMessage
    }

    override fun copyTo(newMessage: ChatMessage2) {
        super.copyTo(newMessage)
        if (newMessage is TextMessage) {
            newMessage.text = text
            newMessage.originalText = originalText
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other !is TextMessage) false
        else super.equals(other) && text == (other as TextMessage).text
    }

    /**
     * Extends the base hash with text, matching the fields that equals compares.
     */
    override fun hashCode(): Int {
        return super.hashCode() * 31 + text.hashCode()
    }

    /**
     * A negative options value never counts, even with the bit set; for example options = -1 gives
     * false for both flags.
     */
    val isCensoredBlacklist: Boolean
        get() = options >= 0 && options and ChatMsgOpt.MSG_OPT_CENSORED_BLACKLIST.value != 0

    val isCensoredWhitelist: Boolean
        get() = options >= 0 && options and ChatMsgOpt.MSG_OPT_CENSORED_WHITELIST.value != 0
}
