/*
 * Callback that receives raw Android MotionEvents from timeline touch handling.
 */
package ui.timeline.touch

import android.view.MotionEvent

interface TouchEventListener {
    fun onTouchEvent(ev: MotionEvent)
}
