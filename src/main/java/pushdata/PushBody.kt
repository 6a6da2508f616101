package pushdata

import app.delivery2.MultiAssignmentPushProtocol
import com.google.gson.annotations.SerializedName
import driver.deliveries.DeliveriesAssignmentsResp

/**
 * The body of an offline (FCM) assignment push: the assignment's terms and the delivery id, which is
 * also the token the full assignment is fetched with (DeliveriesAssignmentsProtocol.fetchAssignment).
 */
data class PushBody(
    @SerializedName("assignment_id")
    val assignmentId: String? = null,
    @SerializedName("assign_type")
    val assignType: Int? = null,
    @SerializedName(value = "delivery_id", alternate = ["token"])
    val deliveryId: String? = null,
    @SerializedName("take_duration")
    val takeDuration: Int? = null,
    @SerializedName("take_end_time")
    val takeEndTime: String? = null,
    @SerializedName("auto_take_enabled")
    val autoTakeEnabled: Int? = null,
) {
    /** The full assignment: these terms with the deliveries the server returned for the token. */
    fun toProtocol(resp: DeliveriesAssignmentsResp): MultiAssignmentPushProtocol =
        MultiAssignmentPushProtocol(
            assignmentId = assignmentId,
            assignType = assignType,
            token = deliveryId,
            takeDuration = takeDuration,
            takeEndTime = takeEndTime,
            autoTakeEnabled = autoTakeEnabled,
            deliveries = resp.deliveries,
            ongoingDeliveries = resp.ongoingDeliveries,
            driverIncentives = resp.driverIncentives?.filterNotNull(),
            driverDeliveryOrder = resp.driverDeliveryOrder,
            pickupOrder = resp.pickupOrder,
        )
}
