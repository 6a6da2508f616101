package app.order.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/** The stacked assignments already handled (OrderAssignmentPushProcessor), in UserDB's order_stacking_assign table. */
@Dao
interface OrderStackingAssignDao : BaseDao<OrderStackingAssignTableItem> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: OrderStackingAssignTableItem)

    @Query("SELECT * FROM order_stacking_assign WHERE primary_key = :primaryKey LIMIT 1")
    fun findByPrimaryKey(primaryKey: String): OrderStackingAssignTableItem?

    @Query("SELECT * FROM order_stacking_assign WHERE status = :status")
    override fun getOrdersByStatus(status: Int): List<OrderStackingAssignTableItem>?

    @Update
    override fun update(items: List<OrderStackingAssignTableItem>)

    @Query("UPDATE order_stacking_assign SET status = :status WHERE primary_key = :primaryKey")
    override fun updateStatus(primaryKey: String, status: Int)
}
