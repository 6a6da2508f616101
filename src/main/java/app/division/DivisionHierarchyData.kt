/*
 * Gson model for the optional list of division entries stored under division_info_list.
 */
package app.division

import com.google.gson.annotations.SerializedName

data class DivisionHierarchyData(
    @SerializedName("division_info_list")
    val divisionInfoList: List<LocationDivisionInfo>? = null,
)
