/*
 * Gson-mapped response envelope holding a status code, a message and an optional announcement
 * payload that stays null when absent.
 */
package announcement

import com.google.gson.annotations.SerializedName

data class AnnouncementResp(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("msg")
    val msg: String = "",
    @SerializedName("data")
    val data: AnnouncementContent? = null
)
