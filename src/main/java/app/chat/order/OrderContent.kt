/*
 * Holds an SPX order's reference order id and delivery type, each optional and defaulting to null.
 */
package app.chat.order

import com.google.gson.annotations.SerializedName

data class OrderContent(
    @SerializedName("reference_order_id")
    val referenceOrderId: String? = null,
    @SerializedName("delivery_type")
    val deliveryType: Int? = null,
)
