/*
 * Contract for an FPS module driven by named scenes, tab show and hide events, touch dispatch and
 * scroll state, with key-tag pairs added for home scrolling.
 */
package com.dalveren.luban.api.fps

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import tracking.PageTracking

interface FpsModuleApi {
    /**
     * disableAutoUpload is fixed when the scene starts; stopScene takes only the scenario name.
     */
    fun startScene(scenario: String, disableAutoUpload: Boolean)
    fun stopScene(scenario: String)
    fun onTabShow(context: Context?, pageTracking: PageTracking)
    fun onTabHide(context: Context?, pageTracking: PageTracking)
    fun addHomeScrollTag(key: String, tag: String)
    fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?)
    fun setScrollingStatus(scrolling: Boolean, state: Int)
}
