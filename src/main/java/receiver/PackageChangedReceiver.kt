package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.renreren.sdk.v2.activity.RenreRenInstallationActivity

/**
 * Tells the RenreRen installation page (before Android O) that the RenreRen app was installed or
 * updated (written from that page's calls; no source).
 */
class PackageChangedReceiver(private val activity: RenreRenInstallationActivity) : BroadcastReceiver() {
    companion object {
        fun intentFilter(): IntentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_ADDED)
            addAction(Intent.ACTION_PACKAGE_REPLACED)
            addDataScheme("package")
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.data?.schemeSpecificPart == "com.beeasy.toppay" && !activity.isDestroyed) {
            activity.onLinkSucceeded()
        }
    }
}
