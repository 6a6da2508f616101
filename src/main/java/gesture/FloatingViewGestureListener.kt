/*
 * Gesture callbacks for a floating preview overlay. A tap reports onClick, and an upward drag step
 * larger than the system touch slop reports onDismiss. Other scrolls fall through to the default
 * handling.
 */
package gesture

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import app.AppContextHolder
import app.log.AppLogger
import app.media.overlay.PreviewOverlay

class FloatingViewGestureListener(
    private val listener: PreviewOverlay.OverlayListener?
) :
    GestureDetector.SimpleOnGestureListener() {
    companion object {
        private const val TAG = "BaseFloatingView"
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        AppLogger.debug(TAG) {
            "onSingleTapUp"
        }
        listener?.onClick()
        // Returns true even when listener is null, so the tap is always consumed.
        return true
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        val touchSlop =
            ViewConfiguration.get(AppContextHolder.context).scaledTouchSlop
        // distanceY is the previous Y minus the current Y, so it is positive when the finger moves
        // up. Each step is compared on its own, not summed. For example, with a slop of 8 a 10 px
        // upward step dismisses, while a 5 px step falls through to super.
        return if (distanceY >= touchSlop) {
            AppLogger.debug(TAG) {
                "onScrollUp"
            }
            listener?.onDismiss()
            true
        } else {
            super.onScroll(e1, e2, distanceX, distanceY)
        }
    }
}
