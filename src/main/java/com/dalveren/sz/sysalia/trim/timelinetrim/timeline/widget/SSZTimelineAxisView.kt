/*
 * A ConstraintLayout that tracks whether a touch gesture is in progress or has ended. When scaling
 * is enabled, through the XML attribute or setEnableScale, it hands touch interception and
 * handling to an SSZOperateScaleHelper, which reports to the listener given to setOnScaleListener.
 * dispatchTouchEvent updates isTouch and isUp before passing each event on. isActionUp then reads
 * that state once and resets it.
 */
package com.dalveren.sz.sysalia.trim.timelinetrim.timeline.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import app.ids.RoundCornerStyleable
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.utils.SSZOperateScaleHelper

class SSZTimelineAxisView : ConstraintLayout {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, RoundCornerStyleable.TimelineAxisView)
        enableScale = typedArray.getBoolean(RoundCornerStyleable.TimelineAxisView_enableScale, false)
        typedArray.recycle()
    }

    fun setEnableScale(enable: Boolean) {
        enableScale = enable
    }

    private val operateScaleHelper = SSZOperateScaleHelper(this)
    /**
     * Kotlin runs property initializers before the secondary constructor body, so the attribute
     * value read in the constructor overwrites this false default.
     */
    private var enableScale = false

    var isTouch: Boolean? = null
    var isUp: Boolean? = null

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouch = true
                isUp = false
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                isTouch = false
                isUp = true
            }
        }
        // If nothing consumes the event, the rest of the gesture is not delivered here, so the
        // gesture is marked as ended at once.
        val dispatchTouchEvent = super.dispatchTouchEvent(ev)
        if (!dispatchTouchEvent) {
            isUp = true
            isTouch = false
        }
        return dispatchTouchEvent
    }

    /**
     * Returns true at most once per ended gesture, because it resets both flags to null; a second
     * call returns false until another up, cancel or unconsumed event occurs.
     */
    fun isActionUp(): Boolean {
        return if (isTouch == false && isUp == true) {
            isTouch = null
            isUp = null
            true
        } else {
            false
        }
    }

    /**
     * With scaling enabled, only the helper decides interception, and ConstraintLayout's default
     * is bypassed.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (enableScale) {
            operateScaleHelper.onInterceptTouchEvent(ev)
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (enableScale) {
            operateScaleHelper.onTouchEvent(event)
        } else {
            super.onTouchEvent(event)
        }
    }

    fun setOnScaleListener(onScaleListener: SSZOperateScaleHelper.OnScaleListener) {
        operateScaleHelper.setOnScaleListener(onScaleListener)
    }
}
