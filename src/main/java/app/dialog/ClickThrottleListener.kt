package app.dialog

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * One listener for a switch's row click, its touch and its click while disabled (the callers
 * throttle each path with setThrottledClickListener / setDebouncedTouchListener): onEnabledClick
 * runs while the view is enabled, onDisabledClick otherwise. A touch is consumed, so the switch
 * does not flip by itself, and counts as a click when it ends.
 */
class ClickThrottleListener(
    private val view: View,
    private val onEnabledClick: () -> Unit,
    private val onDisabledClick: (() -> Unit)? = null,
) : View.OnClickListener, View.OnTouchListener {

    override fun onClick(v: View) {
        if (view.isEnabled) onEnabledClick() else onDisabledClick?.invoke()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) onClick(v)
        return true
    }
}
