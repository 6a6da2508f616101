/*
 * Contract for a full-load module fed by tab visibility on a view, touch and key input, and
 * activity restart and new-intent callbacks.
 */
package com.dalveren.luban.api.fullload

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import loadtime.LoadTimeDebugInfo
import tracking.PageTracking

interface FullLoadModuleApi {
    fun onTabShow(view: View, pageTracking: PageTracking)
    fun onTabHide(view: View, pageTracking: PageTracking)
    fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?)
    fun dispatchKeyEvent(activity: Activity, event: KeyEvent)
    fun onActivityRestart(activity: Activity)
    fun onActivityNewIntent(activity: Activity, intent: Intent)
    /**
     * The only query in the contract: debug info is looked up by an activity's integer hash code,
     * and a null result is allowed.
     */
    fun getLoadTimeDebugInfo(actHashCode: Int): LoadTimeDebugInfo?
    fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent)
}
