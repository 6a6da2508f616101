package luban.lcp

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.dalveren.luban.api.lcp.LcpModuleApi
import tracking.PageTracking

/**
 * The LCP module used when none is deployed (as FullLoadModuleNoop is for full load): it measures
 * nothing, so whether a page is loading stays unknown.
 */
class LcpModuleImpl : LcpModuleApi {
    override fun dispatchKeyEvent(activity: Activity, event: KeyEvent) {}
    override fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?) {}
    override fun onActivityNewIntent(activity: Activity, intent: Intent) {}
    override fun onActivityRestart(activity: Activity) {}
    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent) {}
    override fun onTabHide(view: View, pageTracking: PageTracking) {}
    override fun onTabShow(view: View, pageTracking: PageTracking, shouldBeLcp: Boolean) {}
    override fun isInPageLoading(): Int = LcpModuleApi.UNKNOWN
    override fun getSequenceDebugInfo(actHashCode: Int): SequenceDebugInfo? = null
}
