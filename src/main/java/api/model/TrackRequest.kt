/*
 * Tracking payload holding a code, an optional error code and an error message, all nullable and
 * defaulting to null.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class TrackRequest(
    @SerializedName("code")
    val code: Int? = null,
    @SerializedName("errorCode")
    val errorCode: Int? = null,
    @SerializedName("errorMsg")
    val errorMsg: String? = null
) {
    override fun toString(): String {
        return "TrackRequest(code=$code, errorCode=$errorCode, errorMsg=$errorMsg)"
    }
}
