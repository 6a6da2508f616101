/*
 * Declares the contract through which activity key, touch, new-intent and restart events and tab
 * show and hide events reach the lcp module. Callers can also query page-loading state and get
 * sequence debug info per activity hash code. The page-loading query returns an Int, not a
 * Boolean, beside companion constants that give three states.
 */
package com.dalveren.luban.api.lcp

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import luban.lcp.SequenceDebugInfo
import tracking.PageTracking

interface LcpModuleApi {
  fun dispatchKeyEvent(activity: Activity, event: KeyEvent)
  fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?)
  fun onActivityNewIntent(activity: Activity, intent: Intent)
  fun onActivityRestart(activity: Activity)
  fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent)
  fun onTabHide(view: View, pageTracking: PageTracking)
  fun onTabShow(view: View, pageTracking: PageTracking, shouldBeLcp: Boolean)
  fun isInPageLoading(): Int
  /**
   * Looked up by activity hash code, and the result may be null.
   */
  fun getSequenceDebugInfo(actHashCode: Int): SequenceDebugInfo?

  companion object {
    // Tri-state values for Int results: -1 unknown, 0 no, 1 yes.
    const val UNKNOWN = -1
    const val NO = 0
    const val YES = 1
  }
}
