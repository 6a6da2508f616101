package app.order.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * The order-complete dialogs cached while none may show (OrderCompleteProcessor), in UserDB's
 * spx_order_complete table; OrderCompleteDaoImpl is what Room makes of it.
 */
@Dao
interface SpxOrderCompleteDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(spxOrderCompleteItem: SPXOrderCompleteTableItem)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(spxOrderCompleteItems: List<SPXOrderCompleteTableItem>)

    /** The rows with this status created after time. */
    @Query("SELECT * FROM spx_order_complete WHERE create_time>:time AND status=:status")
    fun findByStatusAndCreateTimeAfter(status: Int, time: Long): List<SPXOrderCompleteTableItem>

    /** The same rows, under the name OrderCompleteProcessor calls. */
    fun query(status: Int, time: Long): List<SPXOrderCompleteTableItem>

    @Update
    fun update(items: List<SPXOrderCompleteTableItem>)
}
