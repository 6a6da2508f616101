package font.picker

import android.graphics.Bitmap
import android.graphics.Canvas

/**
 * Only this four-float clipRect overload is ignored. Other clip calls still clip.
 */
class NonClippingCanvas(val bitmap: Bitmap) : Canvas(bitmap) {
        // Override clipRect to do nothing
        override fun clipRect(left: Float, top: Float, right: Float, bottom: Float): Boolean {
            // Do nothing to prevent clipping
            return true
        }
    }
