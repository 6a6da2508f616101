package permission2

import android.content.Context

/** Tells whether a permission the app needs (overlay, a vendor's background pop-up) is granted on this device. */
interface PermissionChecker {
    fun isPermissionGranted(context: Context): Boolean
}
