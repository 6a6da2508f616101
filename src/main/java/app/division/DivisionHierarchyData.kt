package app.division

import json.JsonField

/**
 * The list is null when the JSON has no division_info_list key.
 */
data class DivisionHierarchyData(
    @JsonField("division_info_list")
    val divisionInfoList: List<LocationDivisionInfo>? = null,
)
