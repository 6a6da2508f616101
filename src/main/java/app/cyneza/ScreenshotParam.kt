/*
 * Holds a weakly referenced activity together with a main-colour ratio threshold.
 */
package app.cyneza

import android.app.Activity
import java.lang.ref.WeakReference

data class ScreenshotParam(
    val activityRef: WeakReference<out Activity?>,
    val mainColorRateThreshold: Double
)
