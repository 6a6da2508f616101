/*
 * Restricts the seek bar so that a drag can only begin on its thumb. On the initial down event,
 * onTouchEvent compares the touch x position with the thumb's horizontal extent, computed by
 * isTouchOnThumb. A touch elsewhere is refused, so tapping the track does not make the progress
 * jump.
 */
package com.dalveren.foody.driver.widgets.slideview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar
import android.R

internal class CustomSeekBar : AppCompatSeekBar {
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        R.attr.seekBarStyle
    )

    /**
     * Only x is checked. Example: bounds.left 100, thumbOffset 45, paddingLeft 20 and width 90
     * give a hit range of 75 to 165.
     */
    private fun isTouchOnThumb(event: MotionEvent, bound: Rect): Boolean {
        val start = bound.left - thumbOffset + paddingLeft
        val end = start + bound.width()

        return event.x >= start && event.x <= end
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A drag may only start when the finger goes down on the thumb
        if (event?.action == MotionEvent.ACTION_DOWN) {
            if (!isTouchOnThumb(event, thumb.bounds)) {
                // Returning false on the down event means the view receives none of the rest of
                // that gesture.
                return false
            }
        }
        return super.onTouchEvent(event)
    }
}
