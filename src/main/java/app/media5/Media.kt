/*
 * Holds one media item as parsed by Gson. It carries two URLs, a numeric type, a current time and
 * optional tracking JSON.
 */
package app.media5

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class Media(
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @SerializedName("mediaUrl")
    val mediaUrl: String?,
    @SerializedName("type")
    val type: Int,
    @SerializedName("curTime")
    val curTime: Double,
    @SerializedName("trackingData")
    val trackingData: JsonObject?
) {
    fun isVideo(): Boolean {
        // Only type 1 counts as video.
        return type == 1
    }
}
