package com.dalveren.foody.driver.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.SwitchCompat

/**
 * A switch that, while disabled, does not take the touch as a toggle (no thumb movement) but
 * hands the tap to the listener given for that case, so the screen can tell the driver why it
 * cannot be switched.
 */
class DisableBounceSwitchCompat @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchCompat(context, attrs) {

    private var clickListenerWhenDisabled: View.OnClickListener? = null

    fun setClickListenerWhenDisabled(listener: View.OnClickListener?) {
        clickListenerWhenDisabled = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                clickListenerWhenDisabled?.onClick(this)
            }
            return true
        }
        return super.onTouchEvent(event)
    }
}
