/*
 * Both touch entry points pass straight through to DrawerLayout; only IllegalArgumentException is
 * caught, and every other exception still propagates to the caller.
 */
package com.dalveren.foody.driver.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.drawerlayout.widget.DrawerLayout
import app.log.LoggerFacade

/**
 * [DrawerLayout] that logs and swallows [IllegalArgumentException] thrown while handling touch events.
 */
internal class SafeDrawerLayout constructor(context: Context, attrs: AttributeSet?) :
    DrawerLayout(context, attrs) {

    companion object {
        private const val TAG = "SafeDrawerLayout"
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            LoggerFacade.error(TAG) { "onInterceptTouchEvent error:${e.message}" }
            // Returning false means the layout does not intercept, so the event keeps going to its
            // children.
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            LoggerFacade.error(TAG) { "onTouchEvent error:${e.message}" }
            // Returning false reports the event as unhandled to the parent.
            false
        }
    }
}
