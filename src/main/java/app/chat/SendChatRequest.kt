/*
 * Identifies a chat send task by its request id alone. Equality and hashing use only requestID, so
 * separately created copies match in queues.
 */
package app.chat

data class IMServiceSendChatReq(val requestID: String = "") {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IMServiceSendChatReq

        if (requestID != other.requestID) return false

        return true
    }

    override fun hashCode(): Int {
        return requestID.hashCode()
    }
}
