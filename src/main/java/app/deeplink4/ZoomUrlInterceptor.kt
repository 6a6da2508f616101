package app.deeplink4

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import app.deeplink2.UrlInterceptor
import app.log.LoggerFacade

class ZoomUrlInterceptor : UrlInterceptor {

    private val packageName = "us.zoom.videomeetings"

    override fun intercept(ctx: Context, url: String?): Boolean {
        if (url?.startsWith("zoomus://") != true) return false
        return try {
            // With flags 0, a URL without an #Intent; fragment becomes an ACTION_VIEW intent whose
            // data is the whole URL.
            val intent = Intent.parseUri(url, 0)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            LoggerFacade.info(TAG) { "Got $e, launch market to install zoom" }
            val intent = Intent.parseUri("market://details?id=$packageName", 0)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
            true
        } catch (e: Exception) {
            LoggerFacade.error(TAG) { "${e.message}" }
            false
        }
    }

    companion object {
        private const val TAG = "ZoomUrlInterceptor"
    }
}
