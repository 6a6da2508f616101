package video

import com.google.gson.annotations.SerializedName

/** JS's deleteVideoByPath argument. */
data class DeleteVideoByPathRequest(
    @SerializedName("videoFilePath") val videoFilePath: String?,
)
