/*
 * Hands deep links under /rn/ to the React Native service: the path after the prefix names the
 * page, all non-empty query parameters go along as one JSON string, and launchMode becomes flags
 * or null.
 */
package app.deeplink.base

import android.content.Context
import android.net.Uri
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import com.dalveren.android.react.service.IReactService

/**
 * RN Page Deep Link Processor
 *
 * RN Page Deep Link 处理器
 *
 */
class RnPageProcessor : DeepLinkProcessor() {
    override fun getPathPrefix(): String {
        return "/rn/"
    }

    override fun process(context: Context, uri: Uri) {
        val path = getPathRemainder(uri)
        // A path that is just /rn/ leaves an empty remainder, so nothing is opened or logged.
        if (path.isNotBlank()) {
            val param = buildQueryJson(uri)
            val service = ServiceLoader.getService(IReactService::class.java)
            service?.openRNPage(path, param, getLaunchMode(uri), context)
            LoggerFacade.debug(
                "DLProcessor"
            ) { "deeplink for rn page. path=/$path, params=$param." }
        }
    }

}
