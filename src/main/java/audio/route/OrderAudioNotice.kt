/*
 * Gson model that pairs a scene with its audio route label.
 */
package audio.route

import com.google.gson.annotations.SerializedName

data class OrderAudioNotice(
    @SerializedName("scene") val scene: String = "",
    @SerializedName("audio_type") val audioType: String = ""
)
