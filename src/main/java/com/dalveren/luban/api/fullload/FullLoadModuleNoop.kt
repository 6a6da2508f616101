/*
 * Implements every FullLoadModuleApi method with an empty body, so an instance can be passed
 * wherever that interface is expected and no input it receives has any effect.
 */
package com.dalveren.luban.api.fullload

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import loadtime.LoadTimeDebugInfo
import tracking.PageTracking

class FullLoadModuleNoop : FullLoadModuleApi {
    override fun onTabShow(view: View, pageTracking: PageTracking) {}
    override fun onTabHide(view: View, pageTracking: PageTracking) {}
    override fun dispatchKeyEvent(activity: Activity, event: KeyEvent) {}
    override fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?) {}
    override fun onActivityRestart(activity: Activity) {}
    override fun onActivityNewIntent(activity: Activity, intent: Intent) {}
    /**
     * The one method with a result answers null for every hash code, so callers must treat missing
     * debug info as a normal outcome.
     */
    override fun getLoadTimeDebugInfo(actHashCode: Int): LoadTimeDebugInfo? { return null }
    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent) {}
}
