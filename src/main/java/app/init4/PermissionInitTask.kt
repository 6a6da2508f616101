package app.init4

import androidx.core.app.NotificationManagerCompat
import app.AppContextHolder
import app.diagnostics.PermissionChecker
import app.log.LoggerFacade
import inittask.BaseInitTask

/**
 * Logs which of the permissions the driver's work needs (location, notifications) are granted
 * at start.
 */
object PermissionInitTask : BaseInitTask("PermissionInitTask") {
    override fun run() {
        val context = AppContextHolder.getAppContext()
        val fine = PermissionChecker.hasFineLocationPermission(context)
        val coarse = PermissionChecker.hasCoarseLocationPermission(context)
        val notify = NotificationManagerCompat.from(context).areNotificationsEnabled()
        LoggerFacade.info("PermissionInitTask") { "run() >>> location fine[$fine] coarse[$coarse] notification[$notify]" }
    }
}
