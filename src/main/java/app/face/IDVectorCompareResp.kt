package app.face

import driver.dto.DriverRestriction
import yc.c_2

/**
 * finalResult is nullable, so a missing result differs from 0; the quota fields default to 0
 * instead.
 */
data class IDVectorCompareResp(

    @c_2("id")
    val id: String? = null,

    @c_2("final_result")
    val finalResult: Int? = null,

    @c_2("max_vector_comparison_fail_quota")
    val maxFailedQuota: Int = 0,

    @c_2("remaining_vector_comparison_fail_quota")
    val remainingFailedQuota: Int = 0,

    @c_2("driver_restriction")
    var driverRestrictions: DriverRestriction? = null
)
