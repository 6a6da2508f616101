package app.deeplink4

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import app.deeplink2.UrlInterceptor
import app.log.LoggerFacade

class MarketUrlHandler : UrlInterceptor {

    /**
     * Packages whose installed copy suppresses the store jump. Being installed but absent here
     * still opens the store.
     */
    private val allowedPackages = setOf("com.bbl.mobilebanking")

    override fun intercept(ctx: Context, url: String?): Boolean {
        return if (url?.startsWith("market://") == true) {
            launchMarketUrl(ctx, url)
        } else {
            false
        }
    }

    private fun launchMarketUrl(ctx: Context, url: String): Boolean {
        val pm = ctx.packageManager

        // Extract package name from url
        val pkgName = Uri.parse(url).getQueryParameter("id") ?: return false

        try {
            // Throws NameNotFoundException when the package is missing, which falls through to the
            // store intent below.
            pm.getPackageInfo(pkgName, 0)
            if (allowedPackages.contains(pkgName)) {
                LoggerFacade.info(TAG) { "By pass jump intent to Google play for pkg: $pkgName" }
                return true
            }
        } catch (e: PackageManager.NameNotFoundException) {
            LoggerFacade.info(TAG) { "Got $e while resolving $pkgName, jump to app market." }
        } catch (e: Exception) {
            LoggerFacade.error(TAG) { "${e.message}" }
            return false
        }

        // Otherwise, open the url in the system's app market.
        val intent = Intent("android.intent.action.VIEW")
        intent.run {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            data = Uri.parse(url)
        }
        // This check returns false when no store app exists, rather than letting startActivity
        // fail.
        if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            ctx.startActivity(intent)
            return true
        } else {
            return false
        }
    }

    companion object {
        private const val TAG = "MarketUrlHandler"
    }
}
