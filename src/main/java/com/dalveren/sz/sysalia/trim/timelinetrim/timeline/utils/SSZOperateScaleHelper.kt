package com.dalveren.sz.sysalia.trim.timelinetrim.timeline.utils

import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

/**
 * Turns a two-finger pinch on the view into a timeline scale, kept between MIN_SCALE and MAX_SCALE; the
 * listener gets the scale at start, on each step and at the end.
 */
class SSZOperateScaleHelper(private val view: View) {

    interface OnScaleListener {
        fun onScaleStart(scale: Float)
        fun onScaling(scale: Float)
        fun onScaleEnd(scale: Float)
    }

    private var listener: OnScaleListener? = null
    private var scale = 1f

    private val detector = ScaleGestureDetector(view.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            listener?.onScaleStart(scale)
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scale = (scale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            listener?.onScaling(scale)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            listener?.onScaleEnd(scale)
        }
    })

    fun setOnScaleListener(listener: OnScaleListener) {
        this.listener = listener
    }

    /** Takes the gesture over once a second finger is down. */
    fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        detector.onTouchEvent(ev)
        return ev.pointerCount > 1
    }

    fun onTouchEvent(ev: MotionEvent): Boolean {
        detector.onTouchEvent(ev)
        return true
    }

    companion object {
        const val MIN_SCALE = 0.25f
        const val MAX_SCALE = 4f
    }
}
