/*
 * Gson model for one delivery: its order, store, address, pickup sequence, status, service type
 * and driver delivery order.
 */
package app.delivery.model

import app.delivery.dto.DeliveryAddress
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so absent fields give null IDs and address, -1 pickup sequence
 * and status, and 0 store ID and service type.
 */
data class DeliveryDetailResp(
    @SerializedName("id")
    val deliveryId: String? = null,
    @SerializedName("order_id")
    val orderId: String? = null,
    @SerializedName("pickup_seq")
    var pickUpSeq: Int = -1,
    @SerializedName("store_id")
    val storeId: Long = 0,
    @SerializedName("delivery_address")
    val deliveryAddress: DeliveryAddress? = null,
    @SerializedName("delivery_status")
    val deliveryStatus: Int = -1,
    @SerializedName("driver_delivery_order_id")
    val driverDeliveryOrderId: String? = null,
    @SerializedName("service_type")
    val serviceType: Int = 0
)
