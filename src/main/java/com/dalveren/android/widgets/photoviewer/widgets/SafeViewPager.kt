/*
 * A ViewPager whose touch interception and touch handling catch any IllegalArgumentException from
 * the base ViewPager, log it under the "SafeViewPager" tag, and report the event as unhandled
 * instead of letting the exception propagate.
 */
package com.dalveren.android.widgets.photoviewer.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import app.log.LoggerFacade

class SafeViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            LoggerFacade.error("SafeViewPager") { "onInterceptTouchEvent error:${e.message}" }
        }
        // This is reached only after a caught exception, so the pager does not intercept this
        // event.
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            LoggerFacade.error("SafeViewPager") { "onTouchEvent error:${e.message}" }
        }
        // This is reached only after a caught exception, so the event is reported as not consumed.
        return false
    }

    companion object
}
