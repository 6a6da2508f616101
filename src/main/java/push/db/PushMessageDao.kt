package push.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The received push messages of the user database (table push_message), kept to drop repeats. */
@Dao
interface PushMessageDao {
    /** Row ids of the inserted messages; -1 for a message whose seq_id is stored already. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(items: List<PushMessageTableItem>): List<Long>

    @Query("DELETE FROM push_message")
    fun deleteAll()
}
