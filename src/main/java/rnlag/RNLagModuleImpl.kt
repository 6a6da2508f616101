package rnlag

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import com.dalveren.luban.api.rnlag.RNLagModuleApi
import tracking.PageTracking

/** The module used when no RN lag module is deployed: it records nothing. */
class RNLagModuleImpl : RNLagModuleApi {
    override fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?) = Unit
    override fun onTabShow(context: Context?, pageTracking: PageTracking) = Unit
    override fun onTabHide(context: Context?, pageTracking: PageTracking) = Unit
}
