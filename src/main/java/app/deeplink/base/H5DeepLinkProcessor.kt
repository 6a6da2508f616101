package app.deeplink.base

import android.content.Context
import android.net.Uri
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import com.dalveren.android.router.service.IRouterService
import deeplink.DeepLinkManager

/**
 * H5 Deep Link Processor
 *
 * H5 Deep Link 处理器
 *
 */
class H5DeepLinkProcessor : DeepLinkProcessor() {
    override fun getPathPrefix(): String {
        return "/h5"
    }

    override fun process(context: Context, uri: Uri) {
        val url = uri.getQueryParameter("url") ?: return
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
                "DLProcessor"
            ) { "deeplink for h5 page. url=/$url." }
        }
    }


}
