/*
 * Builds a message with the tap rectangle computed by calculateTapArea.
 */
package com.dalveren.foody.camera.impl

import android.graphics.Rect

internal class TapAreaResultLog(
    private val rect: Rect
) : () -> String {

    override fun invoke(): String {
        return "calculateTapArea() >>> tap area:${rect}"
    }
}
