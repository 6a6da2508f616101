/*
 * Room entity for the order_cancel table, one row per deliveryId as primary key; status is the
 * only mutable field and cancelInfo may be null.
 */
package app.order.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "order_cancel")
data class OrderCancelTableItem(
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
    val pickUpSeq: Int,
    @ColumnInfo(name = "cancelInfo")
    val cancelInfo: String?
)
