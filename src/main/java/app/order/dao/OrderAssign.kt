package app.order.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** An assigned order kept by its delivery order id (UserDB's order_assign table): status and the assignment as JSON. */
@Entity(tableName = "order_assign")
data class OrderAssign(
    @PrimaryKey
    @ColumnInfo(name = "delivery_order_id")
    val deliveryOrderId: String,
    @ColumnInfo(name = "create_time")
    val createTime: Long,
    @ColumnInfo(name = "status")
    var status: Int,
    @ColumnInfo(name = "assign_order_info")
    val assignOrderInfo: String
)
