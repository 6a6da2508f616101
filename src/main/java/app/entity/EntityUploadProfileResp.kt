/*
 * Gson model of a profile upload reply carrying a numeric code and a message.
 */
package app.entity

import com.google.gson.annotations.SerializedName

data class EntityUploadProfileResp(
    @SerializedName("code")
    val code: Int? = null,

    @SerializedName("msg")
    val msg: String? = null
)
