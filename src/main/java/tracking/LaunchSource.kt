package tracking

import android.app.Activity

/**
 * Where the app's launch came from, as the launch monitor reports it: the real source of the
 * page jumped to and of the target page ("icon", "notification", "deeplink" or ""), and whether
 * the app was started from a notification or a deep link (with its url).
 */
object LaunchSource {
    data class PageSource(val page: String, val from: String, val url: String)

    @Volatile
    var jumpingPage: PageSource? = null
        private set

    @Volatile
    var targetPage: PageSource? = null
        private set

    /** "notification" or "deeplink" once the app was started from one; null for a plain start. */
    @Volatile
    var appStartFrom: String? = null
        private set

    @Volatile
    var appStartUrl: String = ""
        private set

    fun setJumpingPageRealFrom(activity: Activity, from: String, link: String) {
        jumpingPage = PageSource(activity.javaClass.name, from, link)
    }

    fun setTargetPageRealFrom(activity: Activity, from: String, url: String) {
        targetPage = PageSource(activity.javaClass.name, from, url)
    }

    fun setAppStartFromNotification(url: String) {
        appStartFrom = "notification"
        appStartUrl = url
    }

    fun setAppStartFromDeeplink(url: String) {
        appStartFrom = "deeplink"
        appStartUrl = url
    }
}
