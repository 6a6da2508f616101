package app.permission3

import json.SerializedName
import bridge.BaseResponse2 as BaseResponse

/**
 * Both lists may be null when absent, but popupTapAction is a non-null Int.
 */
data class PermissionResponseData(
    @SerializedName("resultList")
    val resultList: List<Boolean>?,
    @SerializedName("authorizationStatuses")
    val authorizationStatuses: List<Int>?,
    @SerializedName("popupTapAction")
    val popupTapAction: Int
) : BaseResponse() {
    companion object
}
