/*
 * Builds a message with the rectangle used for focus and metering and weight 1000.
 */
package com.dalveren.foody.camera.impl

import android.graphics.Rect

internal class FocusMeteringRectLog(
    private val rect: Rect
) : () -> String {

    override fun invoke(): String {
        return "focusAndMeteringImpl() >>> rect:${rect}, weight:1000"
    }
}
