package page

import android.app.Activity
import lifecycle.ActivityCallbacks
import lifecycle.LifecycleRegistry2

/**
 * Knows the page the user is on: the last resumed activity, named by its simple class name.
 * It registers itself for activity callbacks on first use.
 */
object PageTracker : ActivityCallbacks {

    /** One page: its id, and the id it gives an activity. */
    class Page(val pageId: String) {
        fun pageIdOf(activity: Activity): String = activity.javaClass.simpleName

        /** The same id, for callers that ask for it in getter form. */
        @JvmName("pageIdValue")
        fun getPageId(): String = pageId
    }

    @Volatile
    private var currentPage = Page("")

    init {
        LifecycleRegistry2.register(this)
    }

    @JvmStatic
    val instance: PageTracker
        get() = this

    fun current(): Page = currentPage

    @JvmStatic
    fun getCurrentPage(): Page = currentPage

    @JvmStatic
    fun getCurrent(): Page = currentPage

    override fun onActivityResumed(activity: Activity) {
        currentPage = Page(activity.javaClass.simpleName)
    }
}
