/*
 * Forwards tab show and hide events, each with a view and its PageTracking, to LuBanDispatcher.
 * The Activity extension forms only delegate to the plain methods.
 */
package com.dalveren.luban

import android.app.Activity
import android.view.View

import androidx.annotation.Keep

import app.luban.hook.LuBanDispatcher

import base.BaseApi

import tracking.PageTracking

class ActivityApi : BaseApi<Any>() {

    override fun api(): Any {
        // api() has no module here and throws on every call, so only the tab methods below can be
        // used.
        throw RuntimeException("Not yet implemented")
    }

    @Keep
    fun Activity.lubanOnTabHide(view: View, pageTracking: PageTracking) {
        onTabHide(view, pageTracking)
    }

    @Keep
    fun Activity.lubanOnTabShow(view: View, pageTracking: PageTracking, isShouldBeLcp: Boolean) {
        onTabShow(view, pageTracking, isShouldBeLcp)
    }

    @Keep
    fun onTabHide(view: View, pageTracking: PageTracking) {
        LuBanDispatcher.onViewTracking(view, pageTracking)
    }

    @Keep
    fun onTabShow(view: View, pageTracking: PageTracking, isShouldBeLcp: Boolean) {
        LuBanDispatcher.onViewTrackingLcp(view, pageTracking, isShouldBeLcp)
    }
}
