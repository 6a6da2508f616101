/*
 * Holds the server's reply to taking an order: the driver delivery order id, a list of delivery
 * order ids, and an optional face verification task id with its expiry time kept as a string.
 */
package app.delivery.dto

import com.google.gson.annotations.SerializedName

data class TakeOrderResult(
    @SerializedName("driver_delivery_order_id") val driverDeliveryOrderId: String = "",
    @SerializedName("delivery_order_ids") val deliveryIds: List<String> = emptyList(),
    @SerializedName("accept_face_verification_task_id") val faceVerificationTaskId: String? = null,
    @SerializedName("accept_face_verification_task_expire_time") val expireTime: String? = null,
) {
    override fun toString() =
        "TakeOrderActionResp(driverDeliveryOrderId=$driverDeliveryOrderId, deliveryIds=$deliveryIds, faceVerificationTaskId=$faceVerificationTaskId, expireTime=$expireTime)"
}
