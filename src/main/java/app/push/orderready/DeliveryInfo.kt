/*
 * Gson model for the delivery order id in an order-ready push payload, which stays null when
 * absent.
 */
package app.push.orderready

import com.google.gson.annotations.SerializedName

data class DeliveryInfo(
        @SerializedName(value = "id")
        val id: String? = null
)
