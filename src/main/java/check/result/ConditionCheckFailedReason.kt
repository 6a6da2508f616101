package check.result

import app.call.data.GetCallAvailabilityData
import yc.c_2

/**
 * Every field may be null, so any subset can be present.
 */
data class ConditionCheckFailedReason(
    @c_2("api")
    val api: String? = null,
    @c_2("biz_code")
    val bizCode: Int? = null,
    @c_2("http_code")
    val httpCode: Int? = null,
    @c_2("data")
    val data: GetCallAvailabilityData? = null
)
