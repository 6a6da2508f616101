package grayscale

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View
import app.grayscale.GrayscaleViewSettings
import com.facebook.react.views.view.ReactViewGroup

/**
 * An RN container that draws its children in grey: grayScale 0 leaves the colours, 1 takes them
 * all away (while the grayscale view setting is on).
 */
class GrayScaleView(context: Context) : ReactViewGroup(context) {

    fun setGrayScale(grayScale: Float) {
        val amount = grayScale.coerceIn(0f, 1f)
        if (!GrayscaleViewSettings.isGrayscaleViewEnable || amount == 0f) {
            setLayerType(View.LAYER_TYPE_NONE, null)
            return
        }
        val matrix = ColorMatrix().apply { setSaturation(1f - amount) }
        val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) }
        setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }
}
