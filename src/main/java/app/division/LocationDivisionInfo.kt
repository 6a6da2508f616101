/*
 * Gson model for one division entry, with its name and numeric level; both are null when absent.
 */
package app.division

import com.google.gson.annotations.SerializedName

data class LocationDivisionInfo(
    @SerializedName("division_name")
    val divisionName: String? = null,

    @SerializedName("division_level")
    val divisionLevel: Int? = null,
)
