/*
 * Builds a message with the metering rectangle, which may be null, and the weight it uses.
 */
package com.dalveren.foody.camera.impl

import android.graphics.Rect

internal class MeteringRectLog(
    private val rect: Rect?,
    private val weight: Int
) : () -> String {

    override fun invoke(): String {
        return "meteringImpl() >>> rect:${rect}, weight:${weight}"
    }
}
