package app.division

import json.JsonField

/**
 * Both fields are null when the JSON leaves out their keys.
 */
data class LocationDivisionInfo(
    @JsonField("division_name")
    val divisionName: String? = null,

    @JsonField("division_level")
    val divisionLevel: Int? = null,
)
