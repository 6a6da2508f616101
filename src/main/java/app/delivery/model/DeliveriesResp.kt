/*
 * Gson response with delivery orders and one driver delivery order; either is null when absent.
 */
package app.delivery.model

import app.delivery2.DriverDeliveryOrder
import com.google.gson.annotations.SerializedName

data class DeliveriesResp(
    @SerializedName("delivery_orders")
    val deliveryOrder: List<Any>? = null,
    @SerializedName("driver_delivery_order")
    val driverDeliveryOrder: DriverDeliveryOrder? = null,
)
