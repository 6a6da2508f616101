package apaas

/**
 * The page-component detail behind an image url, appended to monitor records that missed both
 * caches. Nothing in the app notes such details, so each url's detail is empty.
 */
object ApaasTracker {
    @JvmStatic
    fun getDetail(url: String): String = ""
}
