/*
 * Transparent variant of BusinessReactActivity. It skips the light status bar setup and the
 * container background, closes without an exit animation, drops orientation requests on one
 * platform level, and reports page tracking under its screen name, or under its class name when
 * there is none.
 */
package com.dalveren.android.react.impl.activity

import android.os.Build
import tracking.PageTracking
import tracking.PageTrackingInfo

/**
 *
 * react 透明底
 */
open class TransparentBusinessReactActivity : BusinessReactActivity() {
    override val pageTrackingInstance: PageTracking = object : PageTracking {
        override fun getPageTrackingInfo(): PageTrackingInfo {
            // Falls back to the runtime class's simple name, so a subclass is reported under its
            // own name and not as TransparentBusinessReactActivity.
            val screenName = this@TransparentBusinessReactActivity.screenName ?: this@TransparentBusinessReactActivity.javaClass.simpleName
            return PageTrackingInfo(screenName, true)
        }
    }

    override fun beforeMainBundleLoaded() {
        // 透明底不需要
    }

    override fun finish() {
        super.finish()
        // Zero for both animation resources removes the close transition. The call has to come
        // right after finish() so it applies to this exit.
        overridePendingTransition(0, 0)
    }

    override fun initContainer() {}
    override fun setRequestedOrientation(requestedOrientation: Int) {
        // orientation requests are ignored on Android 8.0 (API 26)
        if (this.isAndroid8_0()) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    /**
     * Matches API level 26 exactly, so 25 and 27 or later go through to the platform as usual.
     */
    fun isAndroid8_0(): Boolean {
        return Build.VERSION.SDK_INT == 26
    }
}
