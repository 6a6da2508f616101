/*
 * Forwards a page-tracking event and its context straight to MonitorHub; LuBanInit exposes this
 * object lazily.
 */
package app.monitor

import android.content.Context
import app.tracking.MonitorHub
import tracking.PageTracking

internal object PageInfoTracker {
    val TAG: String = "PageInfo"

    fun trackPage(context: Context, pageTracking: PageTracking) {
        MonitorHub.track(context, pageTracking)
    }
}
