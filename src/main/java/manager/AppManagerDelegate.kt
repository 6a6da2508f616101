package manager

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * The app-level actions GAApplication performs for a page: opening this app's system settings.
 */
open class AppManagerDelegate {
    open fun openAppSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        )
    }
}
