package app.image.collector

/** Times disk-cache loads of the requests in flight. */
object DiskCacheCollector : ImageCollectorBase() {
    fun diskLoadStart(url: String, start: Long) {
        imagePool[url]?.diskLoadStartTime = start.toDouble()
    }

    fun diskLoadEnd(url: String, end: Long) {
        val info = imagePool[url] ?: return
        info.diskLoadEndTime = end.toDouble()
        info.diskLoadDuration = info.diskLoadEndTime - info.diskLoadStartTime
    }
}
