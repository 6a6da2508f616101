/*
 * Result of a vector comparison. finalResult is null when absent, both quota counts default to 0,
 * and any driver restriction is carried in driverRestrictions.
 */
package app.face

import driver.dto.DriverRestriction
import com.google.gson.annotations.SerializedName

data class IDVectorCompareResp(

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("final_result")
    val finalResult: Int? = null,

    @SerializedName("max_vector_comparison_fail_quota")
    val maxFailedQuota: Int = 0,

    @SerializedName("remaining_vector_comparison_fail_quota")
    val remainingFailedQuota: Int = 0,

    @SerializedName("driver_restriction")
    var driverRestrictions: DriverRestriction? = null
)
