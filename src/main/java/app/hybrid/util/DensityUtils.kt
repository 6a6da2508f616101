/*
 * Converts dp to whole pixels using the display density, rounding to nearest.
 */
package app.hybrid.util

import android.content.Context

internal object DensityUtils {

    fun dpToPx(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
