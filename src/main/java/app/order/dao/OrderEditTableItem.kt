/*
 * Room entity for the order_edit table, keyed by deliveryId, with the order_cancel columns apart
 * from cancelInfo; only status is mutable.
 */
package app.order.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "order_edit")
data class OrderEditTableItem(
    @PrimaryKey
    @ColumnInfo(name = "deliveryId")
    val deliveryId: String,
    @ColumnInfo(name = "orderId")
    val orderId: String,
    @ColumnInfo(name = "storeId")
    val storeId: String,
    @ColumnInfo(name = "create_time")
    val createTime: Long,
    @ColumnInfo(name = "status")
    var status: Int,
    @ColumnInfo(name = "pickup_seq")
    val pickUpSeq: Int
)
