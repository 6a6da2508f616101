/*
 * Reports a fixed page name, "LooperActivity", matching the activity's log tag, with a false flag.
 */
package com.dalveren.demoluban.portal.block

import tracking.PageTracking
import tracking.PageTrackingInfo

class BlockTestPageTracking : PageTracking {

    override fun getPageTrackingInfo(): PageTrackingInfo {
        return PageTrackingInfo("LooperActivity", false)
    }

}
