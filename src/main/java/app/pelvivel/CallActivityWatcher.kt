/*
 * Shows or hides the floating call UI depending on which activity comes to the front. Starting any
 * other activity attaches it to FloatingViewManager and shows the bubble view. Starting or
 * resuming CallActivity hides both the overlay and the view.
 */
package app.pelvivel

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.floating.FloatingViewManager
import app.welvotia.FloatingBubbleManager
import com.dalveren.calneria.ui.callpage.CallActivity

class CallActivityWatcher: Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    // The floating call UI is hidden while the call page itself is shown.
    override fun onActivityStarted(activity: Activity) {
        if (activity !is CallActivity) {
            FloatingViewManager.onActivityAttached(activity)
            FloatingBubbleManager.showFloatView()
        } else {
            FloatingBubbleManager.hideFloatOverlay()
            FloatingBubbleManager.hideFloatView()
        }
    }

    /**
     * Hiding again on resume covers CallActivity returning from paused without being stopped, when
     * no new start callback arrives.
     */
    override fun onActivityResumed(activity: Activity) {
        if (activity is CallActivity) {
            FloatingBubbleManager.hideFloatOverlay()
            FloatingBubbleManager.hideFloatView()
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
