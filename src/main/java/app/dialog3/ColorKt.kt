package app.dialog3

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * Convert color string format #FFFFFF to @ColorInt if possible
 */
@ColorInt
fun String.parseColorOrNull(): Int? {
    // parseColor throws on malformed input; this turns that into null.
    return runCatching { Color.parseColor(this) }.getOrNull()
}
