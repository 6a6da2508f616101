/*
 * Compression settings that Gson reads from the snake_case keys named in each annotation; a
 * default applies when its key is absent.
 */
package app.video4

import com.google.gson.annotations.SerializedName

data class VideoCompressConfig(
    @SerializedName("enable_media_codec") val isEnableMediaCodec: Boolean = true,
    @SerializedName("enable_fallback") val isEnableFallback: Boolean = true,
    @SerializedName("timeout_min") val timeoutMin: Long = 5,

    @SerializedName("size_trigger_for_compress") val sizeTriggerForCompression: Long = 20L * 1024 * 1024
)
