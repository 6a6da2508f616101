/*
 * Opens a native screen for deep links whose path starts with /n/: the rest of the path becomes a
 * router path, every non-empty query parameter is copied onto the route builder, with true or
 * false strings stored as booleans, and the launchMode parameter sets the activity flags before
 * the route is started.
 */
package app.deeplink.base

import android.content.Context
import android.net.Uri
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import com.dalveren.android.router.service.IRouterService

/**
 * Native Page Deep Link Processor
 *
 * Native Page Deep Link 处理器
 *
 */
class NativePageProcessor : DeepLinkProcessor() {
    override fun getPathPrefix(): String {
        return "/n/"
    }

    override fun process(context: Context, uri: Uri) {
        val path = getPathRemainder(uri)
        if (path.isNotBlank()) {
            val service = ServiceLoader.getService(IRouterService::class.java)
            // The prefix includes its trailing slash, so for /n/home the remainder is home and the
            // route is /home.
            val nativePath = "/$path"
            val postCard = service?.build(nativePath)
            postCard?.also { card ->
                uri.queryParameterNames.forEach { key ->
                    val value = uri.getQueryParameter(key)
                    putPostcardParam(card, key, value)
                }
                getLaunchMode(uri)?.let {
                    card.setFlags(it)
                }
            }?.buildFor(context)
            LoggerFacade.debug("DLProcessor") {
                "deeplink for native page. path=/$path, params=${buildQueryJson(uri)}."
            }
        }
    }
}
