/*
 * Maps a reply message and numeric code, both nullable, through Gson.
 */
package gps.info

import com.google.gson.annotations.SerializedName

data class LocationResponse(
    @SerializedName("msg")
    val msg: String? = null,

    @SerializedName("code")
    val code: Int? = null,
)
