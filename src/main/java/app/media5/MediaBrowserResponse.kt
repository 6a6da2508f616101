/*
 * Builds the reply sent back from the media browser, with the playback fields left null on errors.
 */
package app.media5

import bridge.BaseResponse2
import com.google.gson.annotations.SerializedName

data class MediaBrowserResponse(
    @SerializedName("index")
    val index: Int?,
    @SerializedName("isPlaying")
    val isPlaying: Boolean?,
    @SerializedName("curTime")
    val curTime: Int?,
    @SerializedName("isMuted")
    val isMuted: Boolean?,
    @SerializedName("error")
    val error: Int,
    @SerializedName("errorMessage")
    val errorMessage: String,
): BaseResponse2() {
    /**
     * Both error factories set error to 1 and leave every playback field null. Success sets error
     * to 0 with an empty message.
     */
    companion object {
        fun emptyMediaListResponse() = MediaBrowserResponse(null, null, null, null, 1, "mediaList is empty")
        fun wrongMediaTypeResponse() = MediaBrowserResponse(null, null, null, null, 1, "Please using correct type(0 is for images, 1 is for videos)")
        fun successResponse(index: Int, isPlaying: Boolean, curTime: Int, isMuted: Boolean) = MediaBrowserResponse(index,isPlaying, curTime, isMuted,0, "")
    }
}
