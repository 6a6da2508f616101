package app.conversation.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room entity of table "conversation_channel" (UserDB): which chat conversation an order's channel
 * (its type and business id) maps to, and the buyer's uid. Columns as UserDB_Impl creates them.
 */
@Entity(tableName = "conversation_channel")
data class ConversationChannelEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Long = 0,
    @ColumnInfo(name = "order_key")
    val orderKey: String,
    @ColumnInfo(name = "channel_type")
    val channelType: Int,
    @ColumnInfo(name = "biz_id")
    val bizId: Int,
    @ColumnInfo(name = "conversation_id")
    val conversationId: Long,
    @ColumnInfo(name = "shopee_buyer_uid", defaultValue = "")
    val shopeeBuyerUid: String = ""
)
