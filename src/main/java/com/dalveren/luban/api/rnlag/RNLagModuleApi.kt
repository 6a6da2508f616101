package com.dalveren.luban.api.rnlag

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import tracking.PageTracking

/** Lag of React Native pages: told of touches and of RN tabs shown and hidden. */
interface RNLagModuleApi {
    fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?)
    fun onTabShow(context: Context?, pageTracking: PageTracking)
    fun onTabHide(context: Context?, pageTracking: PageTracking)
}
