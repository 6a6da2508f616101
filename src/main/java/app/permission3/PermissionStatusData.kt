/*
 * Response holding one integer status that Gson reads from the "status" JSON key.
 */
package app.permission3

import bridge.BaseResponse2 as BaseResponse
import com.google.gson.annotations.SerializedName

class PermissionStatusData(
    @SerializedName("status")
    val status: Int
) : BaseResponse() {
    companion object
}
