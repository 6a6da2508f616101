/*
 * Room entity for sp_conversation that ties a conversation to an order and a buyer and tracks the
 * latest message ids on each side.
 */
package app.chat2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sp_conversation")
data class DBConversation(
    /**
     * 业务id
     */
    @ColumnInfo("biz_id")
    val bizId: Int = 1,

    /**
     * 会话id
     */
    @PrimaryKey
    @ColumnInfo("conversation_id")
    val conversationID: Long = 0,

    /**
     * 最后消息id
     */
    @ColumnInfo("last_message_id")
    var lastMsgId: Long = 0,

    /**
     * 订单号
     */
    @ColumnInfo("orderId")
    var orderId: String = "",

    /**
     * 买家 id
     */
    @ColumnInfo("buyerId", defaultValue = "")
    var buyerId: String = "",

    //对方最后送达消息 id
    @ColumnInfo("opposite_last_deliver_msg_id")
    var oppositeLastDeliverMsgId: Long = 0L,

    //对方最后已读消息 id
    @ColumnInfo("opposite_last_read_msg_id")
    var oppositeLastReadMsgId: Long = 0L
) {
    override fun toString(): String {
        return "DBConversation(bizId=$bizId, conversationID=$conversationID, lastMsgId=$lastMsgId, orderId=$orderId, buyerId=$buyerId, oppositeLastDeliverMsgId=$oppositeLastDeliverMsgId, oppositeLastReadMsgId=$oppositeLastReadMsgId)"
    }
}
