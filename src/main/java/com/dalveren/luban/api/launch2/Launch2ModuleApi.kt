package com.dalveren.luban.api.launch2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent

interface Launch2ModuleApi {
    fun onAppAttachStart(context: Context, appAttachStartTimestamp: Long, appNewTimestamp: Long)
    fun onAppAttachEnd(context: Context)
    fun onAppOnCreateStart(application: Application)
    fun onAppOnCreateEnd(application: Application)
    fun onActivityEnterAnimationComplete(activity: Activity)
    fun onActivityReportFullyDrawn(activity: Activity)
    fun setLaunch2Page(businessId: String)
    fun setLaunch2Endpoint(businessId: String, endpoint: Long)
    fun reportNow(activity: Activity?, source: Int)
    fun setExtraInfo1(info: Map<String, Any?>)
    fun setExtraInfo2(info: Map<String, Any?>)
    fun dispatchTouchEvent(activity: Activity, ev: MotionEvent)
    fun dispatchKeyEvent(activity: Activity, event: KeyEvent)
    fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent)
    fun onTouchEvent(activity: Activity, event: MotionEvent)
}
