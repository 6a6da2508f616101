/*
 * Room entity for spx_order_complete; an id left at 0 is treated as unset by Room, which assigns a
 * new row id on insert.
 */
package app.order.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "spx_order_complete")
data class SPXOrderCompleteTableItem(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int = 0,
    @ColumnInfo(name = "create_time")
    val createTime: Long,
    @ColumnInfo(name = "status")
    var status: Int,
    @ColumnInfo(name = "order_info")
    var orderInfo: String
)
