/*
 * Gson model of the assignment data object; each field reads the snake_case key in its
 * @SerializedName and is left null when that key is absent.
 */
package driver.deliveries

import app.delivery.dto.DriverIncentive
import app.delivery2.CommonDeliveryDTO
import app.delivery2.DriverDeliveryOrder
import app.delivery2.PickupOrder
import com.google.gson.annotations.SerializedName

data class DeliveriesAssignmentsResp(
    @SerializedName("deliveries") val deliveries: List<CommonDeliveryDTO>? = null,
    @SerializedName("ongoing_deliveries") val ongoingDeliveries: List<CommonDeliveryDTO>? = null,
    @SerializedName("driver_delivery_order") val driverDeliveryOrder: DriverDeliveryOrder? = null,
    @SerializedName("driver_incentives") val driverIncentives: List<DriverIncentive?>? = null,
    @SerializedName("pickup_order") val pickupOrder: PickupOrder? = null
)
