/*
 * Gson-mapped save-image result with one integer status, defaulting to zero.
 */
package bridge.handlers

import com.google.gson.annotations.SerializedName

data class SaveImageResponse(
    @SerializedName("status") val status: Int = 0,
)
