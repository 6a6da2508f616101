package app.image.collector

/** Times memory-cache lookups and reports the loads that the memory cache served. */
object MemoryCacheCollector : ImageCollectorBase() {
    fun memoryLoadStart(url: String) {
        imagePool[url]?.memoryLoadStartTime = System.currentTimeMillis().toDouble()
    }

    fun memoryLoadEnd(url: String) {
        imagePool[url]?.memoryLoadEndTime = System.currentTimeMillis().toDouble()
    }

    fun postResourceReady(resource: Any?, model: Any?, target: Any?) {
        val info = imagePool[extractUrl(model)] ?: return
        info.isHitMemoryCache = true
        info.isHitDiskCache = false
        if (resource is android.graphics.Bitmap) info.memoryUsage = resource.byteCount
        onImageLoaded(model)
    }
}
