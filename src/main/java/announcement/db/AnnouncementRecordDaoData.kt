/*
 * Room entity for the "announcement" table. Each row holds a caller-supplied id, which Room does
 * not generate, and a creation time.
 */
package announcement.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "announcement")
data class AnnouncementRecordDaoData(

    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = false)
    val id: Long = 0L,
    @ColumnInfo(name = "create_time")
    val createTime: Long = 0L

)
