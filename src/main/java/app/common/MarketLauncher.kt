package app.common

import android.content.Context
import android.content.Intent
import android.net.Uri

object MarketLauncher {

    /** Callers also reach the launcher as MarketLauncher.instance. */
    val instance: MarketLauncher get() = this

    /**
     * Opens the market page of the given package if a market app is available.
     *
     * @param context the context
     * @param pkgName package name
     * @return `true` unless launching the market failed with an exception
     */
    fun openAppInMarket(context: Context?, pkgName: String?): Boolean {
        // Returns true even when no market app resolves the intent and nothing is started. Only an
        // exception gives false.
        if (context == null || null == pkgName) return false
        return runCatching {
            val appPackageUri = Uri.parse("market://details?id=$pkgName")
            val myAppInMarket = Intent(
                Intent.ACTION_VIEW,
                appPackageUri
            ).apply {
                // Required because the context may be a non-Activity, such as an Application
                // context, which cannot start activities without it.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (myAppInMarket.resolveActivity(context.packageManager) != null) {
                context.startActivity(myAppInMarket)
            }
        }.isSuccess
    }
}
