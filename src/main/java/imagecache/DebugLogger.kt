package imagecache

import app.log.LoggerFacade

/** Debug log of the image cache. */
object DebugLogger {
    @JvmStatic
    fun log(message: String) {
        LoggerFacade.debug("ImageCache") { message }
    }
}
