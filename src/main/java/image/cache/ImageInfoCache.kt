package image.cache

import image.monitor.ImageInfo2
import java.util.concurrent.ConcurrentHashMap

/** The image monitor's records of the requests in flight, by request key (request id, else the model). */
class ImageInfoCache {
    private val infos = ConcurrentHashMap<String, ImageInfo2>()

    operator fun get(key: String?): ImageInfo2? = key?.let { infos[it] }

    fun find(key: String?): ImageInfo2? = get(key)

    fun put(key: String, info: ImageInfo2) {
        infos[key] = info
    }

    operator fun set(key: String, info: ImageInfo2) = put(key, info)

    fun remove(key: String?): ImageInfo2? = key?.let { infos.remove(it) }
}
