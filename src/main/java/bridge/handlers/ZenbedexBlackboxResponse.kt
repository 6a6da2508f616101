/*
 * Gson-mapped blackbox reply; defaults are empty data, error code zero and empty message.
 */
package bridge.handlers

import com.google.gson.annotations.SerializedName

data class ZenbedexBlackboxResponse(
    @SerializedName("data")
    val data: String = "",
    @SerializedName("error")
    val error: Int = 0,
    @SerializedName("errorMessage")
    val errorMessage: String = "",
)
