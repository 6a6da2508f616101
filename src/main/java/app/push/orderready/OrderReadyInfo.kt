/*
 * Gson model for an order-ready push payload that groups the delivery order, the order and the
 * store objects, and any missing object stays null.
 */
package app.push.orderready

import com.google.gson.annotations.SerializedName

data class OrderReadyInfo(
        @SerializedName(value = "delivery_order")
        val deliveryInfo: DeliveryInfo? = null,
        @SerializedName(value = "order")
        val orderInfo: OrderInfo? = null,
        @SerializedName(value = "store")
        val storeInfo: StoreInfo? = null

)
