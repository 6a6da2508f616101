/*
 * Image chat message with full and thumbnail URLs, thumbnail size and a cached flag; copyTo adds
 * these fields after the base copy when the target is also an ImageMessage.
 */
package app.chat.message

import com.dalveren.protocol.action.ChatMessageType

class ImageMessage : ChatMessage2() {
    var imageUrl = ""
    var thumbUrl = ""
    var thumbWidth = 0
    var thumbHeight = 0
    /**
     * 图片是否已被缓存
     */
    var isCached = false

    init {
        type = ChatMessageType.MSG_TYPE_IMAGE.value
    }

    override fun copy(): ChatMessage2 {
        val newMessage = ImageMessage()
        copyTo(newMessage)
        return newMessage
    }

    override fun copyTo(newMessage: ChatMessage2) {
        super.copyTo(newMessage)
        if (newMessage is ImageMessage) {
            newMessage.imageUrl = imageUrl
            newMessage.thumbUrl = thumbUrl
            newMessage.thumbWidth = thumbWidth
            newMessage.thumbHeight = thumbHeight
            newMessage.isCached = isCached
        }
    }

    /**
     * Equality and hashCode ignore the image fields, so two image messages that differ only in URL
     * or size compare equal when their base fields match.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is ImageMessage) false else super.equals(other)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }
}
