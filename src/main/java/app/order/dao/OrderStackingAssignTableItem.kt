/*
 * Room entity for order_stacking_assign keyed by a string primary_key; status, the assign order
 * info and its version are mutable so a stored row can be updated.
 */
package app.order.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "order_stacking_assign")
data class OrderStackingAssignTableItem(
    @PrimaryKey
    @ColumnInfo(name = "primary_key")
    val primaryKey: String,
    @ColumnInfo(name = "create_time")
    val createTime: Long,
    @ColumnInfo(name = "status")
    var status: Int,
    @ColumnInfo(name = "assign_order_info")
    var assignOrderInfo: String,
    @ColumnInfo(name = "assign_info_version")
    var assignInfoVersion: Int
)
