package app.common

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

import kotlin.jvm.internal.Ref

fun View.setGone(): View {
    visibility = View.GONE
    return this
}

fun View.setInvisible(): View {
    visibility = View.INVISIBLE
    return this
}

fun View.setVisible(): View {
    visibility = View.VISIBLE
    return this
}

/**
 * Sets a click handler that ignores clicks arriving within [interval] ms of the last handled one.
 */
inline fun View.setThrottledClickHandler(
    interval: Long = 600L,
    crossinline listener: (View) -> Unit
) {
    setOnClickListener(object : View.OnClickListener {

        // Each listener instance keeps its own timestamp, so throttling is per view.
        private var lastClickTime: Long = 0L

        override fun onClick(v: View) {

            val now = SystemClock.elapsedRealtime()
            if (now - lastClickTime < interval) {
                return
            }

            listener(v)

            // The timestamp is taken after the handler returns, so the interval counts from when
            // handling ended.
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

/**
 * Sets a click listener that ignores clicks arriving within [interval] ms of the last handled one.
 */
fun View.setThrottledClickListener(listener: View.OnClickListener, interval: Long = 600L) {
    setOnClickListener(object : View.OnClickListener {

        private var lastClickTime: Long = 0L

        override fun onClick(v: View) {

            val now = SystemClock.elapsedRealtime()
            if (now - lastClickTime < interval) {
                return
            }

            // Passes the view this listener is attached to, which is the same view the click
            // arrives on.
            listener.onClick(this@setThrottledClickListener)

            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}


/**
 * Sets a touch listener that consumes the whole gesture when its down event
 * comes within [interval] ms of the last accepted down event.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setDebouncedTouchListener(listener: View.OnTouchListener, interval: Long = 500L) {
    val lastDownTime: Ref.LongRef = Ref.LongRef()
    // Starts at -1 so the first down event passes the check.
    lastDownTime.element = -1L
    val discard: Ref.BooleanRef = Ref.BooleanRef()
    setOnTouchListener { v, event ->
        val action = event.action
        if (action == MotionEvent.ACTION_DOWN) {
            val current = System.currentTimeMillis()
            // The window counts only from accepted downs. With interval 500 and downs at 1000 and
            // 1400, the second is dropped, and a down at 1501 is accepted.
            if (current - lastDownTime.element > interval) {
                // do it.
                discard.element = false
                lastDownTime.element = current
            } else {
                // discard this tap
                discard.element = true
            }
        }
        // The flag set on the down also covers the gesture's later move and up events. Returning
        // true consumes a dropped gesture.
        if (!discard.element) {
            // do actually
            listener.onTouch(v, event)
        } else {
            true
        }
    }
}
