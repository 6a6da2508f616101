/*
 * Gson body of the openLivechat bridge call, where from defaults to empty.
 */
package app.bridge2

import com.google.gson.annotations.SerializedName

data class LivechatRequest(
    @SerializedName("from") val from: String = "",
)
