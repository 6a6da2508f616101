package permission

import android.content.Context
import android.os.Build
import android.provider.Settings

/** Special permissions the app checks. */
object PermissionHelper {
    /** Whether the app may draw over other apps (always so before Android M). */
    @JvmStatic
    fun isOverlayGranted(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
}
