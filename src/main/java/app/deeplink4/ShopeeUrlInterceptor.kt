/*
 * Opens https links in a separately installed app when the host matches a region-based pattern and
 * the path starts with /universal-link. The host pattern is built once from GlobalConfig. The link
 * is checked first, then the fixed package's installation, and only then is a VIEW intent on the
 * same URI started. Non-https URLs, non-matching links and a missing package all return false, so
 * other handling can proceed.
 */
package app.deeplink4

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import app.deeplink2.UrlInterceptor
import app.log.LoggerFacade
import app.support2.GlobalConfig

class ShopeeUrlInterceptor : UrlInterceptor {

    /**
     * Lazy, so getRegionDomain is read on the first https URL and kept for the life of this
     * instance.
     */
    private val hostRegex by lazy {
        "(www\\.|lite\\.)?shopee\\.${GlobalConfig.instance.getRegionDomain()}".toRegex()
    }

    override fun intercept(ctx: Context, url: String?): Boolean {
        return if (url?.startsWith("https://") == true) {
            val uri = Uri.parse(url)

            if (!hostRegex.matches(uri.host ?: "") ||
                !(uri.path ?: "").startsWith("/universal-link")) {
                LoggerFacade.warn(TAG) { "Invalid shopee link, redirection canceled." }
                false
            } else {
                // check if shopee app installed
                try {
                    // Used only as an installation check; the returned info is ignored.
                    ctx.packageManager.getPackageInfo("com.dalveren.my", 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    LoggerFacade.info(TAG) { "Got ${e.message}, No shopee app installed in this phone, cancel redirecting." }
                    return false
                } catch (e: Exception) {
                    LoggerFacade.error(TAG) { "${e.message}" }
                    return false
                }

                // if installed, jump
                LoggerFacade.info(TAG) { "Url is considered as shopee link." }
                // The intent names no package, so the system picks the handler for this URI.
                ctx.startActivity(
                    Intent().apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        action = Intent.ACTION_VIEW
                        data = uri
                    }
                )
                true
            }
        } else {
            false
        }
    }

    companion object {
        private const val TAG = "ShopeeUrlInterceptor"
    }
}
