package video

import com.google.gson.annotations.SerializedName

/** JS's deleteVideosByDeliveryOrderId argument. */
data class DeleteVideosByIdRequest(
    @SerializedName("deliveryOrderId") val deliveryOrderId: String?,
)
