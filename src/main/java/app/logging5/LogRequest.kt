/*
 * Pairs a tag with a JSON object, mapped by Gson to keys tag and data.
 */
package app.logging5

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class LogRequest(
    @SerializedName("tag") private val tag: String?,
    @SerializedName("data") private val data: JsonObject?
) {
    fun getData() = data

    fun getTag() = tag
}
