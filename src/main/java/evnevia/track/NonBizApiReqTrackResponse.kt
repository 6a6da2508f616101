/*
 * Gson-mapped upload reply; code is -1 and msg empty unless the reply sets them.
 */
package evnevia.track

import com.google.gson.annotations.SerializedName

data class NonBizApiReqTrackResponse(
    @SerializedName("code")
    val code: Int = -1,
    @SerializedName("msg")
    val msg: String = ""
)
