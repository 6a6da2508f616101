/*
 * Rebuilds a measure spec with its size kept. The mode becomes UNSPECIFIED when the input equals
 * WRAP_CONTENT and EXACTLY otherwise.
 */
package app.hybrid.util

import android.view.View
import android.view.ViewGroup

internal object MeasureSpecUtils {

    fun toMeasureSpec(measureSpec: Int): Int {
        val spec = if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT)
            View.MeasureSpec.UNSPECIFIED
        else
            View.MeasureSpec.EXACTLY

        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), spec)
    }
}
