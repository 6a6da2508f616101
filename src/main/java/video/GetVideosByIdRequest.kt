package video

import com.google.gson.annotations.SerializedName

/** JS's getVideoByDeliveryOrderId argument. */
data class GetVideosByIdRequest(
    @SerializedName("deliveryOrderId") val deliveryOrderId: String?,
)
