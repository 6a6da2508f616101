package app.permission3

import json.SerializedName
import bridge.BaseResponse2 as BaseResponse

/**
 * The empty companion object lets extension functions be declared on the type.
 */
class PermissionStatusData(
    @SerializedName("status")
    val status: Int
) : BaseResponse() {
    companion object
}
