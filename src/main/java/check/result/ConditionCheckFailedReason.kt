/*
 * Gson-mapped details of a failed condition check: API name, business code, HTTP code and
 * call-availability data, each nullable and defaulting to null.
 */
package check.result

import app.call.data.GetCallAvailabilityData
import com.google.gson.annotations.SerializedName

data class ConditionCheckFailedReason(
    @SerializedName("api")
    val api: String? = null,
    @SerializedName("biz_code")
    val bizCode: Int? = null,
    @SerializedName("http_code")
    val httpCode: Int? = null,
    @SerializedName("data")
    val data: GetCallAvailabilityData? = null
)
