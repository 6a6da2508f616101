package common

import android.app.PendingIntent
import android.os.Build
import android.provider.Settings
import app.AppContextHolder

/** Call-screen helpers: the PendingIntent flags and the overlay permission check. */
object Utils {
    /** From API 31 a PendingIntent must declare its mutability. */
    val pendingFlag: Int = if (Build.VERSION.SDK_INT >= 31) {
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    } else {
        PendingIntent.FLAG_UPDATE_CURRENT
    }

    fun canDrawOverlays(): Boolean =
        Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(AppContextHolder.accessor.context)
}
