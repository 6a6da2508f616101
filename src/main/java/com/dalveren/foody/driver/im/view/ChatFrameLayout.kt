/*
 * A FrameLayout that calls touchListener's onDone for every touch event reaching it, before normal
 * dispatch, without consuming the event, so touches on child views are seen too.
 */
package com.dalveren.foody.driver.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import app.chat8.ActionCallback

class ChatFrameLayout : FrameLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    var touchListener: ActionCallback? = null

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        touchListener?.onDone()
        return super.dispatchTouchEvent(ev)
    }
}
