/*
 * Builds a message with the rejected focus and metering rectangle and the fixed weight 1000.
 */
package com.dalveren.foody.camera.impl

import android.graphics.Rect

internal class FocusMeteringInvalidRectLog(
    private val rect: Rect
) : () -> String {

    override fun invoke(): String {
        return "focusAndMeteringImpl() >>> invalid rect:${rect}, weight:1000"
    }
}
