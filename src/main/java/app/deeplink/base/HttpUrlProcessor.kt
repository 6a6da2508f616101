package app.deeplink.base

import android.content.Context
import android.net.Uri
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import com.dalveren.android.router.service.IRouterService
import deeplink.DeepLinkManager

/**
 * Http & Https Url Deep Link Processor
 *
 * Http & Https Url Deep Link 处理器
 *
 */
class HttpUrlProcessor : DeepLinkProcessor() {
    override fun getPathPrefix(): String {
        return ""
    }

    override fun matches(uri: Uri): Boolean {
        // filter branch uri before deeplink processing
        if (uri.host?.contains(BRANCH_HOST_STRING) == true) return false

        return DeepLinkManager.isWebUrl(uri)
    }

    override fun process(context: Context, uri: Uri) {
        val url = uri.toString()
        if (url.isNotBlank()) {
            val service = ServiceLoader.getService(IRouterService::class.java)
            // route builder for the web page
            val routerBuilder = service?.build(DeepLinkManager.getConfig().getHTTPpagePath())
            // put the url and launch flags, then open the page
            routerBuilder?.putString("url", url)
                ?.also {
                    getLaunchMode(uri)?.let { launchMode -> it.setFlags(launchMode) }
                }
                ?.buildFor(context)

            LoggerFacade.debug(
                TAG
            ) { "process http uri. url=$url." }
        }
    }

    companion object {

        //Deep_link_url_filter
        private const val BRANCH_HOST_STRING = "onelink.me"
        private const val TAG = "HttpUrlProcessor"
    }
}
