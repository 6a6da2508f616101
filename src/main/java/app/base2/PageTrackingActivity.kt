/*
 * Activity base whose default page tracker reports the concrete subclass's simple class name;
 * subclasses may supply their own tracker.
 */
package app.base2

import tracking.PageTracking
import tracking.PageTrackingInfo

open class PageTrackingActivity : BaseActivity2() {

    open val pageTrackingInstance: PageTracking = object : PageTracking {
        override fun getPageTrackingInfo(): PageTrackingInfo =
            PageTrackingInfo(this@PageTrackingActivity.javaClass.simpleName, false)
    }

    open fun getPageTracking(): PageTracking = pageTrackingInstance

}
