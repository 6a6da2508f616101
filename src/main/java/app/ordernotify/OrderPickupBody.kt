/*
 * Gson-mapped push body carrying an order code and merchant name on top of NoticeMessage, with
 * toString left to the parent.
 */
package app.ordernotify

import com.google.gson.annotations.SerializedName
import message.model.NoticeMessage

/**
 * 对于有弹窗等前台处理的 Push，需要定义具体的结构
 */
data class OrderPickupBody(
    @SerializedName("order_code")
    val orderCode: String = "",
    @SerializedName("merchant_name")
    val merchantName: String = ""
) : NoticeMessage() {

    override fun toString(): String = super.toString()
}
