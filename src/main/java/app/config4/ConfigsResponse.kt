package app.config4

import com.google.gson.annotations.SerializedName

/**
 * Config response data class
 */
data class ConfigsResponse(
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("code") val code: Int? = null,
    @SerializedName("data") val data: String? = null
)
