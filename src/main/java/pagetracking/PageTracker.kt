package pagetracking

import app.ForegroundTracker

/** The page the user is on: the activity in front, its page id being its class name. */
object PageTracker {
    @JvmStatic
    fun getCurrent(): Page = Page(ForegroundTracker.getCurrentActivity()?.javaClass?.name.orEmpty())

    class Page(private val pageId: String) {
        fun getPageId(): String = pageId
    }
}
