package app.deeplink.base

import android.content.Context
import android.net.Uri
import app.servicelocator.ServiceLoader
import com.dalveren.android.react.service.IReactService

/**
 * RN Event Deep Link Processor
 *
 * RN Event Deep Link 处理器
 *
 */
class RnEventProcessor : DeepLinkProcessor() {
    override fun getPathPrefix(): String {
        return "/a/rn_event/"
    }

    override fun process(context: Context, uri: Uri) {
        val path = getPathRemainder(uri)
        if (path.isNotBlank()) {
            val service = ServiceLoader.getService(IReactService::class.java)
            service?.emitEventToRN(path, getEventData(uri))
        }
    }

    // the "data" parameter if present, otherwise all query parameters as json
    fun getEventData(uri: Uri): String {
        return uri.getQueryParameter("data") ?: buildQueryJson(uri)
    }

}
