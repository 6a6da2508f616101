package app.driver.api

import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.Empty
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import com.google.gson.annotations.SerializedName

interface DriverAssignmentApi {
    @POST("api/driver/assignments/-/action/decline")
    suspend fun declineAssignment(@Body request: DeclineRequest): Response<BaseResponse<Empty>>

    /**
     * declineSource is the only non-nullable field, so every decline request must supply it; every
     * other field may be null.
     */
    data class DeclineRequest(
        @SerializedName("assignment_type")
        val assignmentType: Int?,
        @SerializedName("auto_take_enabled")
        val autoTakeEnabled: Int?,
        @SerializedName("assignments")
        val assignments: List<AssignmentOrder>?,
        @SerializedName("decline_location")
        val declineLocation: DeclineLocation?,
        @SerializedName("assignment_id")
        val assignmentId: String?,
        @SerializedName("decline_source")
        val declineSource: Int,
        @SerializedName("driver_delivery_order_id")
        val driverDeliveryOrderId: String?,
        @SerializedName("pre_driver_delivery_order_id")
        val preDriverDeliveryOrderId: String?,
    ) {
        // Logging form: assignment_id, driver_delivery_order_id and pre_driver_delivery_order_id
        // are left out, and a null field prints as "null".
        override fun toString(): String {
            val sb = StringBuilder()
            sb.append("assignment_type:")
            sb.append(assignmentType)
            sb.append("\n")
            sb.append("auto_take_enabled:")
            sb.append(autoTakeEnabled)
            sb.append("\n")
            // Each order ends with its own newline, so the orders run straight on; a null or empty
            // list adds nothing.
            assignments?.forEach { sb.append(it) }
            sb.append("decline_location:").append(declineLocation).append("\n")
                .append("decline_source:").append(declineSource).append("\n")
            return sb.toString()
        }
    }

    data class AssignmentOrder(
        @SerializedName("delivery_order_id")
        val deliveryOrderId: String = "",
        @SerializedName("order_id")
        val orderId: String = "",
        @SerializedName("store_id")
        val storeId: String = "",
        @SerializedName("service_type")
        val serviceType: Int? = null,
    ) {
        override fun toString(): String {
            return StringBuilder()
                .append("delivery_order_id:").append(deliveryOrderId).append("\n")
                .append("order_id:").append(orderId).append("\n")
                .append("store_id:").append(storeId).append("\n")
                .append("service_type:").append(serviceType).append("\n")
                .toString()
        }
    }

    data class DeclineLocation(
        @SerializedName("latitude")
        val latitude: Double? = null,
        @SerializedName("longitude")
        val longitude: Double? = null,
    ) {
        /**
         * A missing coordinate prints as "null", not 0.0.
         */
        override fun toString(): String {
            return StringBuilder()
                .append("latitude:").append(latitude).append("\n")
                .append("longitude:").append(longitude).append("\n")
                .toString()
        }
    }
}
