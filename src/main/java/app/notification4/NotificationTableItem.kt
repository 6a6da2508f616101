/*
 * Room entity for table notification_message, keyed by a single string column hash_id.
 */
package app.notification4

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "notification_message")
data class NotificationTableItem(
    @ColumnInfo(name = "hash_id")
    @PrimaryKey
    val hash_id: String
)
