package app.media5

import bridge.BaseResponse2
import yc.c_2

data class MediaBrowserResponse(
    @c_2("index")
    val index: Int?,
    @c_2("isPlaying")
    val isPlaying: Boolean?,
    @c_2("curTime")
    val curTime: Int?,
    @c_2("isMuted")
    val isMuted: Boolean?,
    @c_2("error")
    val error: Int,
    @c_2("errorMessage")
    val errorMessage: String,
): BaseResponse2() {
    /**
     * error is 0 on success and 1 on either failure; failures leave every playback field null.
     */
    companion object {
        fun emptyMediaListResponse() = MediaBrowserResponse(null, null, null, null, 1, "mediaList is empty")
        fun wrongMediaTypeResponse() = MediaBrowserResponse(null, null, null, null, 1, "Please using correct type(0 is for images, 1 is for videos)")
        /**
         * Success always uses an empty errorMessage.
         */
        fun successResponse(index: Int, isPlaying: Boolean, curTime: Int, isMuted: Boolean) = MediaBrowserResponse(index,isPlaying, curTime, isMuted,0, "")
    }
}
