/*
 * Decides whether the app may start popups from the background on MIUI. It calls
 * AppOpsManager.checkOpNoThrow by reflection with a fixed op code, the app's uid and its package
 * name. MIUI V5, V6 and V7 are granted without checking, and any failure in the reflective call
 * also counts as granted. On API 29 and above, overlay permission is required as well.
 */
package permission2

import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import android.os.Process
import device.PropertyHelper
import app.log.LoggerFacade
import java.lang.reflect.Method

class MiuiBackgroundPopupChecker : PermissionChecker {
    override fun isPermissionGranted(context: Context): Boolean {
        val miuiV5V6V7: Array<String> = arrayOf("V5", "V6", "V7")

        // Only an exact match on the reported version string skips the check.
        if (miuiV5V6V7.contains(PropertyHelper.getMiuiVersion())) return true

        val rs: Boolean = try {
            val manager: AppOpsManager =
                context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager

            // The method is looked up by reflection with the (int, int, String) signature.
            val appOpsMgrByReflect: Method =
                manager.javaClass.getMethod(
                    "checkOpNoThrow",
                    Int::class.java,
                    Int::class.java,
                    String::class.java
                )

            val retCode: Int = appOpsMgrByReflect
                .invoke(
                    manager,
                    10021, Process.myUid(), context.packageName
                ) as Int

            // Any other mode, such as MODE_IGNORED or MODE_DEFAULT, counts as denied.
            retCode == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            LoggerFacade.error("MiuiBackgroundPopupChecker") { "checkPermission() >>> NoSuchMethodException while getting method:$e" }
            true
        }
        // On API 29 and above both checks must pass: for example, op allowed but overlays blocked
        // returns false.
        return if (Build.VERSION.SDK_INT >= 29) rs && OverlayPermissionChecker().isPermissionGranted(
            context
        )
        else
            rs
    }

    companion object
}
