/*
 * Turns touch gestures on a floating view into listener callbacks: an upward scroll of at least
 * the touch slop calls onScrollUp and a single tap calls onClick, and both consume the event.
 */
package app.floating

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import app.AppContextHolder
import app.log.fromLazy

class FloatingGestureListener(val listener: FloatingView.Listener?) : GestureDetector.SimpleOnGestureListener() {

    override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
    ): Boolean {
        // distanceY is the previous minus the current y, so it is positive when the finger moves
        // up; smaller or downward moves go to the default handler.
        if (distanceY >= ViewConfiguration.get(
                        AppContextHolder.accessor.appContext
                ).scaledTouchSlop
        ) {
            // Scrolling up
            "BaseFloatingView" fromLazy {
                "onScrollUp"
            }
            listener?.onScrollUp()
            return true
        }
        return super.onScroll(e1, e2, distanceX, distanceY)
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        "BaseFloatingView" fromLazy {
            "onSingleTapUp"
        }
        listener?.onClick()
        return true
    }
}
