/*
 * Asks the Vivo permission manager's content provider for this package's background-activity state
 * and grants the check only when currentstate is 0. API 23 and below are always granted.
 */
package permission2

import android.content.Context
import android.net.Uri
import android.os.Build
import app.io.safelyUse

class VivoBackgroundPopupChecker : PermissionChecker {
    override fun isPermissionGranted(context: Context): Boolean {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) return true
        // Stays 0 when the cursor has no rows, so a package the provider does not list counts as
        // granted.
        var currentState = 0
        val pkgName: String = context.packageName
        val uri: Uri =
            Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity")
        val selection: String = "pkgname = ?"
        val selectionArgs: Array<String> = arrayOf(pkgName)

        // A failed query or a failed read of the cursor counts as allowed.
        val safeCursor = runCatching {
            context.contentResolver.query(
                uri,
                null,
                selection,
                selectionArgs,
                null
            )
        }.getOrNull()?.safelyUse {
            if (it.moveToFirst())
                // Only the first matching row is read; additional rows are ignored.
                currentState = it.getInt(it.getColumnIndex("currentstate"))
        } ?: return true

        // Any nonzero state, such as 1, is reported as denied.
        return currentState == 0
    }
}
