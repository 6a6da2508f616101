package app.delivery.dto

import yc.c_2

/**
 * The face-verification fields default to null, while the order ids default to empty values.
 */
data class TakeOrderResult(
    @c_2("driver_delivery_order_id") val driverDeliveryOrderId: String = "",
    @c_2("delivery_order_ids") val deliveryIds: List<String> = emptyList(),
    @c_2("accept_face_verification_task_id") val faceVerificationTaskId: String? = null,
    @c_2("accept_face_verification_task_expire_time") val expireTime: String? = null,
) {
    override fun toString() =
        "TakeOrderActionResp(driverDeliveryOrderId=$driverDeliveryOrderId, deliveryIds=$deliveryIds, faceVerificationTaskId=$faceVerificationTaskId, expireTime=$expireTime)"
}
