/*
 * Parsed upload reply; open so ObtainFileResponse can extend it, with FileName and RequestID
 * readable and the chunk fields private.
 */
package app.upload2

import com.google.gson.annotations.SerializedName

open class UploadChunkResponse(
    @SerializedName("FileName") val fileName: String? = null,
    @SerializedName("RequestID") val requestID: String? = null,
    @SerializedName("ChunkID") private val chunkID: String? = null,
    @SerializedName("ChunkIDs") private val chunkIDs: String? = null
)
