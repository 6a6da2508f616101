/*
 * Gson-mapped result where msg is read from either a "msg" or a "message" key, and both fields
 * default to null.
 */
package app.model2

import com.google.gson.annotations.SerializedName

data class BaseNetworkResult(
    @SerializedName(value = "msg", alternate = ["message"])
    val msg: String? = null,
    @SerializedName(value = "code")
    val code: Int? = null
)
