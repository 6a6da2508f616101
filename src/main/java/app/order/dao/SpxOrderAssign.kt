package app.order.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** An assigned SPX order kept by its express id (UserDB's spx_order_assign table): status and the assignment as JSON. */
@Entity(tableName = "spx_order_assign")
data class SpxOrderAssign(
    @PrimaryKey
    @ColumnInfo(name = "express_id")
    val expressId: String,
    @ColumnInfo(name = "create_time")
    val createTime: Long,
    @ColumnInfo(name = "status")
    var status: Int,
    @ColumnInfo(name = "spx_assign_order_info")
    val spxAssignOrderInfo: String
)
