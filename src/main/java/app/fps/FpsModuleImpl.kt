/*
 * Implements the FPS module interface with methods that do nothing. Calls for touch events,
 * scenes, scrolling state, tab visibility and scroll tags are accepted and ignored. No state is
 * kept, and no call order is required.
 */
package app.fps

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import com.dalveren.luban.api.fps.FpsModuleApi
import tracking.PageTracking

internal class FpsModuleImpl : FpsModuleApi {

    override fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?) {
    }

    override fun startScene(scenario: String, disableAutoUpload: Boolean) {
    }

    override fun stopScene(scenario: String) {
    }

    override fun setScrollingStatus(scrolling: Boolean, state: Int) {
    }

    override fun onTabShow(context: Context?, pageTracking: PageTracking) {
    }

    override fun onTabHide(context: Context?, pageTracking: PageTracking) {
    }

    override fun addHomeScrollTag(key: String, tag: String) {
    }
}
