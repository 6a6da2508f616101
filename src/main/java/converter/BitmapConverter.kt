package converter

import android.graphics.Bitmap
import com.dalveren.sz.sysalia.function.detect.bean.SSZDetectParam
import media.model.BitmapDetectParams

/** Wraps a bitmap as the detectors' frame parameter (its size, no rotation, RGBA format 2). */
object BitmapConverter {
    @JvmStatic
    fun convert(bitmap: Bitmap): SSZDetectParam = BitmapDetectParams(bitmap, bitmap.width, bitmap.height, 0, 2)
}
