package video

import com.google.gson.annotations.SerializedName

/** JS's playVideo argument: the video's uri (a local file or a remote url). */
data class PlayVideoRequest(
    @SerializedName("uri") val uri: String?,
)
