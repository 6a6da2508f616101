package app.order.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The stacked assignments already handled (OrderAssignmentPushProcessor), in UserDB's order_stacking_assign table. */
@Dao
interface OrderStackingAssignDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(item: OrderStackingAssignTableItem)

    @Query("SELECT * FROM order_stacking_assign WHERE primary_key = :primaryKey LIMIT 1")
    fun findByPrimaryKey(primaryKey: String): OrderStackingAssignTableItem?
}
