package dialog

import android.gesture.GestureOverlayView
import android.view.MotionEvent
import com.dalveren.foody.driver.ui.SignaturePadView

/**
 * Follows the strokes drawn on a [SignaturePadView]: once a stroke ends the pad is no longer
 * empty (its signatureEmpty turns false while it holds a gesture).
 */
class GestureListener(private val pad: SignaturePadView) : GestureOverlayView.OnGestureListener {

    override fun onGestureStarted(overlay: GestureOverlayView?, event: MotionEvent?) {}

    override fun onGesture(overlay: GestureOverlayView?, event: MotionEvent?) {}

    override fun onGestureEnded(overlay: GestureOverlayView?, event: MotionEvent?) {
        pad.emptyData.value = pad.gesturePath.isEmpty
    }

    override fun onGestureCancelled(overlay: GestureOverlayView?, event: MotionEvent?) {}
}
