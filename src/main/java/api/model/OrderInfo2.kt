/*
 * Identifies an order by id, buyer id, business id, order version and service type, all nullable
 * and mapped by Gson. Defaults are an empty id, -1 for the buyer and business ids, and 0 for
 * version and service type; equality and the hash cover all five fields.
 */
package api.model

import com.google.gson.annotations.SerializedName

class OrderInfo2(
    @SerializedName("orderId")
    val orderId: String? = "",
    @SerializedName("buyerId")
    val buyerId: Long? = -1,
    @SerializedName("bizId")
    val bizId: Int? = -1,
    @SerializedName("orderVersion")
    private val orderVersion: Int? = 0,
    @SerializedName("serviceType")
    private val serviceType: Int? = 0
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderInfo2) return false

        if (orderId != other.orderId) return false
        if (buyerId != other.buyerId) return false
        if (bizId != other.bizId) return false
        if (orderVersion != other.orderVersion) return false
        if (serviceType != other.serviceType) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields add 0, and each step multiplies by 31 before adding, over the same fields
        // equals compares.
        var result = orderId?.hashCode() ?: 0
        result = 31 * result + (buyerId?.hashCode() ?: 0)
        result = 31 * result + (bizId?.hashCode() ?: 0)
        result = 31 * result + (orderVersion?.hashCode() ?: 0)
        result = 31 * result + (serviceType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OrderInfo(orderId=$orderId, buyerId=$buyerId, bizId=$bizId, orderVersion=$orderVersion, serviceType=$serviceType)"
    }
}
