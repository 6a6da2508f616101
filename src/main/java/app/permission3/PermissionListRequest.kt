package app.permission3

import bridge.BaseResponse2
import com.google.gson.annotations.SerializedName

/**
 * The app permissions (by their JS names, e.g. "camera") a page asks about.
 */
open class PermissionListRequest(
    @SerializedName("permissionList")
    val permissionList: List<String>? = null,
) : BaseResponse2() {
    fun isValid(): Boolean = !permissionList.isNullOrEmpty()
}
