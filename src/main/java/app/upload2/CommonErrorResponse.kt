/*
 * Holds the error code and message Gson parses from a failed upload reply body.
 */
package app.upload2

import com.google.gson.annotations.SerializedName

data class CommonErrorResponse(
    @SerializedName("ErrorCode") private val errorCode: Long? = null,
    @SerializedName("ErrorStr") private val errorStr: String? = null,
)
