/*
 * Gson-mapped biz id, pickup sequence and service type; serviceType defaults to -1.
 */
package app.chat.order2

import com.google.gson.annotations.SerializedName

data class ChatOrderTagInfo (
    @SerializedName("bizId")
    val bizId: Int = 0,
    @SerializedName("pickupSeq")
    val pickupSeq: Int = 0,
    @SerializedName("serviceType")
    val serviceType: Int = -1
)
