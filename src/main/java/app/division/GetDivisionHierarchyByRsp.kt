package app.division

import json.JsonField

/**
 * Fields are null when the JSON leaves out their keys.
 */
data class GetDivisionHierarchyByRsp(
    @JsonField("error")
    val error: Int? = null,

    @JsonField("error_msg")
    val errMsg: String? = null,

    @JsonField("data")
    val data: DivisionHierarchyData? = null,
)
