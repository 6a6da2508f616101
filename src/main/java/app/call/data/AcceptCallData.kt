/*
 * Gson-mapped JSON body with token and timestamp strings, each null when its key is absent.
 */
package app.call.data

import com.google.gson.annotations.SerializedName

data class AcceptCallData(
    @SerializedName("token") val token: String? = null,
    @SerializedName("timestamp") val timestamp: String? = null
)
