package app.permission3

import com.google.gson.annotations.SerializedName

/**
 * The app permissions a page asks the user to grant.
 */
class PermissionRequest(
    permissionList: List<String>? = null,
) : PermissionListRequest(permissionList)
