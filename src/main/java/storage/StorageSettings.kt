package storage

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Sends the user to this app's system settings page to grant the storage permission; the page's
 * result comes back to the activity under requestCode.
 */
object StorageSettings {
    @JvmStatic
    fun requestStoragePermission(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName)),
            requestCode
        )
    }

    /** Opens the settings page as requestStoragePermission does; true: the user was sent there. */
    @JvmStatic
    fun requestAccess(activity: Activity, requestCode: Int): Boolean {
        requestStoragePermission(activity, requestCode)
        return true
    }
}
