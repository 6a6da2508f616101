/*
 * Notice for an order that adds id, order_code and type to NoticeMessage, whose constructor runs
 * with its defaults.
 */
package message.model

import com.google.gson.annotations.SerializedName

open class OrderNotice(
    @SerializedName("id")
    private val id: String? = null,
    /** 订单号 */
    @SerializedName("order_code")
    private val orderCode: String = "",

    @SerializedName("type")
    private val type: String? = null
) : NoticeMessage()
