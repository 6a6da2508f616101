/*
 * Holds the account change fields that Gson reads from a push body; any key missing from the JSON
 * leaves its field null.
 */
package app.driver.push

import com.google.gson.annotations.SerializedName
import driver.dto.DriverRestriction

data class AccountChangeInfo(
    @SerializedName("old_employment_status")
    val oldEmploymentStatus: Int? = null,
    @SerializedName("employment_status")
    val employmentStatus: Int? = null,
    @SerializedName("driver_restriction")
    var driverRestrictions: DriverRestriction? = null
)
