package video

import com.google.gson.annotations.SerializedName

/** JS's updateVideoRemoteUri argument: where the uploaded video of a local file now stands. */
data class UpdateVideoRemoteUriRequest(
    @SerializedName("videoFilePath") val videoFilePath: String?,
    @SerializedName("remoteVideoUrl") val remoteVideoUrl: String?,
    @SerializedName("mmsVideoId") val mmsVideoId: String?,
    @SerializedName("remoteCoverUrl") val remoteCoverUrl: String?,
)
