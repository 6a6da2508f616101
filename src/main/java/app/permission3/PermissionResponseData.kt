/*
 * Response whose fields Gson fills from same-named JSON keys: per-permission results,
 * authorization status codes and a popup tap action. Either list may be null.
 */
package app.permission3

import bridge.BaseResponse2 as BaseResponse
import com.google.gson.annotations.SerializedName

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
