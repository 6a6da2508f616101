/*
 * Bundles a video id, defaulting to a fresh random UUID, with minimum and maximum durations in
 * milliseconds (15 s and 240 s by default), serialized by Gson under matching names.
 */
package app.capture

import java.util.UUID
import com.google.gson.annotations.SerializedName

data class VideoCaptureParameters(
    @SerializedName("videoId")
    val videoId: String = UUID.randomUUID().toString(),
    @SerializedName("minDuration")
    val minDuration: Long = MIN_CAMERA_DURATION,
    @SerializedName("maxDuration")
    val maxDuration: Long = MAX_CAMERA_DURATION
) {
    companion object {
        private const val MIN_CAMERA_DURATION = 15_000L // 15s
        private const val MAX_CAMERA_DURATION = 240_000L // 4min
    }
}
