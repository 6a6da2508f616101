package com.dalveren.sz.sysalia.trim.timelinetrim.timeline.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView

/**
 * The timeline's scroll view: it reports every touch it dispatches and every scroll change, and tells
 * whether a fling is still running and whether the last scroll came after the finger was lifted.
 */
class SSZHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : HorizontalScrollView(context, attrs, defStyle) {

    interface OnDispatchTouchListener {
        fun onDispatchTouch(event: MotionEvent?)
    }

    interface OnScrollListener {
        fun onScrollChange(scrollX: Int, scrollY: Int, oldl: Int, oldt: Int)
    }

    private var dispatchTouchListener: OnDispatchTouchListener? = null
    private var scrollListener: OnScrollListener? = null
    private var touching = false
    private var flinging = false
    private var lastScrollX = 0

    private val flingCheck = object : Runnable {
        override fun run() {
            if (scrollX == lastScrollX) {
                flinging = false
            } else {
                lastScrollX = scrollX
                postDelayed(this, FLING_CHECK_MS)
            }
        }
    }

    fun setDispatchTouchListener(listener: OnDispatchTouchListener) {
        dispatchTouchListener = listener
    }

    fun setScrollListener(listener: OnScrollListener) {
        scrollListener = listener
    }

    fun isFlingFinished(): Boolean = !flinging

    /** True while the view keeps scrolling after the finger was lifted. */
    fun isFlingUp(): Boolean = !touching && flinging

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touching = true
                flinging = false
                removeCallbacks(flingCheck)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touching = false
                flinging = true
                lastScrollX = scrollX
                postDelayed(flingCheck, FLING_CHECK_MS)
            }
        }
        dispatchTouchListener?.onDispatchTouch(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScrollChange(l, t, oldl, oldt)
    }

    companion object {
        private const val FLING_CHECK_MS = 50L
    }
}
