/*
 * Gson-mapped push body that reads the order_code, order_type and type JSON keys into private
 * fields of a NoticeMessage.
 */
package driver.push

import message.model.NoticeMessage
import com.google.gson.annotations.SerializedName

open class OrderActionRequest(
    @SerializedName("order_code")
    private val orderCode: String = "",
    @SerializedName("order_type")
    private val orderType: Int = -1,
    @SerializedName("type")
    private val actionType: String = ""
) : NoticeMessage()
