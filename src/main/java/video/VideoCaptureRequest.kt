package video

import com.google.gson.annotations.SerializedName

/** JS's takeVideo argument: the order the video belongs to and the allowed length (ms). */
data class VideoCaptureRequest(
    @SerializedName("deliveryOrderId") val deliveryOrderId: String?,
    @SerializedName("minDuration") val minDuration: Long,
    @SerializedName("maxDuration") val maxDuration: Long,
)
