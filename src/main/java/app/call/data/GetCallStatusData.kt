/*
 * Gson-mapped call status code and ended-reason code; the reason is private, with no public
 * getter.
 */
package app.call.data

import com.google.gson.annotations.SerializedName

data class GetCallStatusData(
    @SerializedName("call_status") val callStatus: Int? = null,
    @SerializedName("call_ended_reason") private val callEndedReason: Int? = null
)
