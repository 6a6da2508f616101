package app.init4

import android.content.pm.PackageManager
import app.AppContextHolder
import app.support2.GlobalConfig
import inittask.InitTask

/**
 * Checks the navigation app the driver picked: one that is no longer installed is cleared, so
 * navigation asks again.
 */
object MapInitTask : InitTask("MapInitTask") {
    override fun run() {
        val selected = GlobalConfig.getSelectedMaps()
        if (selected.isEmpty()) return
        val installed = try {
            AppContextHolder.getAppContext().packageManager.getPackageInfo(selected, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        if (!installed) GlobalConfig.setSelectedMaps("")
    }
}
