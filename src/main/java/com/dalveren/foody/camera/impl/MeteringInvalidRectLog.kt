/*
 * Builds a message with a rejected metering rectangle, which may be null, and its weight.
 */
package com.dalveren.foody.camera.impl

import android.graphics.Rect

internal class MeteringInvalidRectLog(
    private val rect: Rect?,
    private val weight: Int
) : () -> String {

    override fun invoke(): String {
        return "meteringImpl() >>> invalid rect:${rect}, weight:${weight}"
    }
}
