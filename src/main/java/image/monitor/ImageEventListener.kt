package image.monitor

/** Told the stages of one image request (keyed by model and request id), from start to end. */
interface ImageEventListener {
    fun requestStart(model: String, requestUUid: String?, dataSource: String)
    fun requestEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?)
    fun memoryLoadStart(model: String, requestUUid: String?)
    fun memoryLoadEnd(model: String, requestUUid: String?)
    fun diskLoadStart(model: String, requestUUid: String?)
    fun diskLoadEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?)
    fun downloadStart(model: String, requestUUid: String?)
    fun downloadEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?)
    fun decodeStart(model: String, requestUUid: String?)
    fun decodeEnd(model: String, requestUUid: String?, fail: Boolean, exception: Exception?)
    fun getImageInfo(model: String, requestUUid: String?): ImageInfo2?
}
