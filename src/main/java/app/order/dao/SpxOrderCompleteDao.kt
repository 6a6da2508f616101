package app.order.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/** The order-complete dialogs cached while none may show (OrderCompleteProcessor), in UserDB's spx_order_complete table. */
@Dao
interface SpxOrderCompleteDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: SPXOrderCompleteTableItem)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<SPXOrderCompleteTableItem>)

    /** The rows with this status created after createTime. */
    @Query("SELECT * FROM spx_order_complete WHERE create_time > :createTime AND status = :status")
    fun query(status: Int, createTime: Long): List<SPXOrderCompleteTableItem>

    @Update
    fun update(items: List<SPXOrderCompleteTableItem>)
}
