/*
 * Parsed obtain reply: the UploadChunkResponse fields plus a file-exists flag and a pending flag.
 */
package app.upload2

import com.google.gson.annotations.SerializedName

data class ObtainFileResponse(
    @SerializedName("FileExist") val fileExist: Boolean? = null,
    @SerializedName("TaskPending") private val taskPending: Boolean? = null
) : UploadChunkResponse() {
}
