/*
 * Holds compression settings; only cameraOrientation can be reassigned, and quality is annotated
 * 1–100.
 */
package app.callback6

import android.util.Rational
import androidx.annotation.Size

data class CompressConfig(
    val saveRotation: Int = 0,
    var cameraOrientation: Int,
    @Size(min = 1, max = 100) val quality: Int,
    val maxFileSize: Long,
    val targetRatio: Rational? = null
)
