package app.chat.order

import com.google.gson.annotations.SerializedName

/**
 * fetch spx order detail
 */
data class GetSPXOrderDetailRsp(
    @SerializedName("content")
    val content: OrderContent? = null
)
