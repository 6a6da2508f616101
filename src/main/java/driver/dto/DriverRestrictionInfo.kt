/*
 * Gson-mapped driver record holding restriction settings, a list of typed whitelist records and an
 * employment-status ordinal.
 */
package driver.dto

import com.google.gson.annotations.SerializedName

data class DriverRestrictionInfo(
    @SerializedName("driver_restriction") val driverRestriction: TempRestrictCheckIn? = null,
    @SerializedName("whitelist_records") val whitelistRecords: List<TypeValuePair>? = null,
    /** The ordinal of checkin.DriverEmploymentStatus. */
    @SerializedName("employment_status") val employmentStatus: Int? = null
) {
    /**
     * Prints only the restriction and the whitelist records, each inside brackets and followed by
     * a newline; employmentStatus is left out. Records are joined with no separator, and a null
     * list prints as empty brackets.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("driver_restriction:[")
            .append(driverRestriction)
            .append("]\n")

        builder.append("whitelist_records:[")
        whitelistRecords?.forEach { builder.append(it) }
        builder.append("]\n")

        return builder.toString()
    }
}
