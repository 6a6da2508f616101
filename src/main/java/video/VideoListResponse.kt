package video

import app.video2.OrderVideoEntity
import com.google.gson.annotations.SerializedName

/** The stored videos of one order, as getVideoByDeliveryOrderId answers JS. */
data class VideoListResponse(
    @SerializedName("videos") val videos: List<OrderVideoEntity>,
)
