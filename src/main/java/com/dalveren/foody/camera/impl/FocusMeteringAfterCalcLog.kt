/*
 * Builds a fixed message, used when the rectangle computed for focus and metering is invalid.
 */
package com.dalveren.foody.camera.impl

internal object FocusMeteringAfterCalcLog : () -> String {

    override fun invoke(): String {
        return "focusAndMeteringImpl() >>> invalid Rect after calculate"
    }
}
