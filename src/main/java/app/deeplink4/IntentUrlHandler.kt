package app.deeplink4

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import app.deeplink2.UrlInterceptor
import app.log.LoggerFacade
import com.dalveren.android.hybrid.HybridActivity

class IntentUrlHandler: UrlInterceptor {
    override fun intercept(ctx: Context, url: String?): Boolean {
        return if (url?.startsWith("intent://") == true) {
            launchIntentUrl(ctx, url)
        } else {
            false
        }
    }

    private fun launchIntentUrl(ctx: Context, url: String): Boolean {
        // try to parse
        val intent = runCatching {
            // URI_INTENT_SCHEME reads action, package and extras from the #Intent;…;end fragment.
            // A malformed string throws, and getOrElse turns that into false.
            Intent.parseUri(url, Intent.URI_INTENT_SCHEME).apply {
                // a page may open only what a browser may: no named component or selector
                addCategory(Intent.CATEGORY_BROWSABLE)
                component = null
                selector = null
            }
        }.getOrElse { e ->
            LoggerFacade.error(TAG) { "Error while parsing url: $url" }
            return false
        }

        // try to resolve with any intent handler registered
        val maybeAvailable = ctx.packageManager
            .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null

        // MATCH_DEFAULT_ONLY counts only activities that declare CATEGORY_DEFAULT, so a null
        // result means startActivity would find no default handler.
        return if (maybeAvailable) {
            // ctx may be a non-Activity Context, which needs NEW_TASK to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ctx.startActivity(intent)
            true
        } else {
            LoggerFacade.info(TAG) { "No suitable apps accept this intent: $intent" }
            val fallbackUrl = intent.getStringExtra("browser_fallback_url")
            // The fallback works only when ctx is a HybridActivity, and it counts as handled once
            // loadUrl is called.
            if (fallbackUrl != null && ctx is HybridActivity) {
                ctx.loadUrl(fallbackUrl)
                true
            } else {
                false
            }
        }
    }

    companion object {
        private const val TAG = "IntentUrlHandler"
    }
}
