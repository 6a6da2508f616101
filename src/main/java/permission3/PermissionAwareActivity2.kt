package permission3

import app.permission3.PermissionRequest
import ui.PermissionManager

/**
 * A screen that can ask the user for app permissions on a page's behalf.
 */
interface PermissionAwareActivity2 {
    fun requestPermissions(request: PermissionRequest, listener: PermissionManager.ResultListener)
}
