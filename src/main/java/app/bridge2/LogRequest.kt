/*
 * Gson body of the log bridge call, where both fields may be null until LogBridgeHandler checks
 * them.
 */
package app.bridge2

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class LogRequest(
    @SerializedName("tag") val tag: String?,
    @SerializedName("data") val data: JsonObject?,
)
