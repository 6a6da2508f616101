/*
 * Gson response model with a nullable error code, error message and division hierarchy payload.
 */
package app.division

import com.google.gson.annotations.SerializedName

data class GetDivisionHierarchyByRsp(
    @SerializedName("error")
    val error: Int? = null,

    @SerializedName("error_msg")
    val errMsg: String? = null,

    @SerializedName("data")
    val data: DivisionHierarchyData? = null,
)
