/*
 * Immutable value holding a conversation id, message id and biz id, with equality and hashing over
 * all three so instances can serve as map keys or set members.
 */
package app.notification2;

import org.jetbrains.annotations.NotNull;

public final class ChatMsgData {
    private final int bizId;
    private final long conversationId;
    private final long msgId;

    public ChatMsgData(long conversationId, long msgId, int bizId) {
        this.conversationId = conversationId;
        this.msgId = msgId;
        this.bizId = bizId;
    }

    public final int getBizId() {
        return this.bizId;
    }

    public final long getConversationId() {
        return this.conversationId;
    }

    public final long getMsgId() {
        return this.msgId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ChatMsgData)) {
            return false;
        } else {
            ChatMsgData other = (ChatMsgData)o;
            // Two instances are equal only when conversation id, message id and biz id all match.
            if (this.conversationId != other.conversationId) {
                return false;
            } else if (this.msgId != other.msgId) {
                return false;
            } else {
                return this.bizId == other.bizId;
            }
        }
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination: for conversationId 1, msgId 2 and bizId 3, the Long
        // hashes are 1 and 2, giving (1*31+2)*31+3 = 1026.
        return (Long.hashCode(this.conversationId) * 31 + Long.hashCode(this.msgId)) * 31 + this.bizId;
    }

    @Override
    @NotNull
    public String toString() {
        return "ChatMsgData(conversationId=" + this.conversationId + ", msgId=" + this.msgId + ", bizId=" + this.bizId + ")";
    }
}
