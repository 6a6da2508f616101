package api.model

import yc.c_2

/**
 * Caching stays off unless allowCache is passed as true.
 */
class ImageCacheOption(
    @c_2("allowCache")
    val allowCache: Boolean = false
) {
    fun isAllowCache(): Boolean {
        return allowCache
    }
}
