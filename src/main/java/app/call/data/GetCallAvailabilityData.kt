/*
 * Gson-mapped availability result: whether a call is allowed, whether in-app calling is available,
 * and an Int reason code, each null when absent.
 */
package app.call.data

import com.google.gson.annotations.SerializedName

data class GetCallAvailabilityData(
    @SerializedName("is_call_allowed") val isCallAllowed: Boolean? = null,
    @SerializedName("is_in_app_call_available") val isInAppCallAvailable: Boolean? = null,
    @SerializedName("in_app_call_not_available_reason") val inAppCallUnAvailableReason: Int? = null
)
