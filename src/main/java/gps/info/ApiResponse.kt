/*
 * Maps a success flag, defaulting to true, and an error message from JSON through Gson; the fields
 * are private and can only be set.
 */
package gps.info

import com.google.gson.annotations.SerializedName

class ApiResponse(
    // 是否成功
    @SerializedName("is_success")
    private var success: Boolean = true,

    @SerializedName("error_message")
    private var errorMessage: String? = null,
) {

    fun setErrorMessage(errorMessage: String?) {
        this.errorMessage = errorMessage
    }

    fun setSuccess(success: Boolean) {
        this.success = success
    }
}
