package app.monitor

import android.view.View
import app.log.LoggerFacade
import app.network.callback.NetworkListener

/** The image loader's debug log. */
object DebugLogger {
    /** Release builds skip the image loader's debug-only URL rewrites. */
    @JvmStatic
    val isRelease: Boolean get() = app.context4.AppContextHolder.isRelease()

    @JvmStatic
    fun log(msg: String) = LoggerFacade.debug("ImageLoader") { msg }
}

/** Where the image loader hands its load events: the network listener and the view monitor the APM sets. */
class ImageLoaderGlobal private constructor() {

    /** Tracks which image url is shown in which view of a page. */
    interface ImageMonitor {
        fun trackView(url: String, pageId: Any?, view: View?)
    }

    @Volatile
    var networkListener: NetworkListener? = null

    @Volatile
    var imageMonitor: ImageMonitor? = null

    companion object {
        private val INSTANCE = ImageLoaderGlobal()

        @JvmStatic
        fun getInstance(): ImageLoaderGlobal = INSTANCE
    }
}
