package debug

/** The image collectors' debug log, kept with the image cache's. */
object DebugLogger {
    @JvmStatic
    fun log(msg: String) = imagecache.DebugLogger.log(msg)

    @JvmStatic
    fun logRequestStart(key: String, pageName: String) = log("request start: $key, page: $pageName")
}
