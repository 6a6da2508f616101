/*
 * Reports whether the app may draw overlays via Settings.canDrawOverlays; callers must be on API
 * 23 or newer.
 */
package permission2

import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi

class OverlayPermissionChecker : PermissionChecker {
    @RequiresApi(Build.VERSION_CODES.M)
    override fun isPermissionGranted(context: Context): Boolean {
        return Settings.canDrawOverlays(context)
    }
}
