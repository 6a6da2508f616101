package app.order.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The order-edit dialogs cached while none may show (OrderEditProcessor), in UserDB's order_edit table. */
@Dao
interface OrderEditDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: OrderEditTableItem)

    @Query("SELECT * FROM order_edit WHERE status = :status AND create_time > :createTime LIMIT :limit")
    fun findByStatusAndCreateTimeAfterWithLimit(status: Int, createTime: Long, limit: Int): List<OrderEditTableItem>

    @Query("DELETE FROM order_edit")
    fun deleteAll()
}
