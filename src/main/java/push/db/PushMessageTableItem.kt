package push.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * seq_id is the primary key, so the table holds at most one row per sequence id.
 */
@Entity(tableName = "push_message")
data class PushMessageTableItem(@PrimaryKey @ColumnInfo(name = "seq_id") val seqId: Long,
                                @ColumnInfo(name = "channel") val channel: Int,
                                @ColumnInfo(name = "message") val message: String,
                                @ColumnInfo(name = "create_time") val createTime: Long)
