/*
 * Image view that reports presses made while it is disabled to a separate listener, set through
 * setOnDisableClickListener.
 */
package com.dalveren.sz.sysalia.voiceover.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

class TrackableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var disabledClickListener: OnClickListener? = null

    // Reports taps on the view while it is disabled
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only ACTION_DOWN triggers the callback, so one tap gives one call, and the event still
        // goes to the superclass afterwards.
        if (!isEnabled && event?.action == MotionEvent.ACTION_DOWN) {
            disabledClickListener?.onClick(this)
        }
        return super.onTouchEvent(event)
    }

    fun setOnDisableClickListener(l: OnClickListener?) {
        disabledClickListener = l
    }
}
