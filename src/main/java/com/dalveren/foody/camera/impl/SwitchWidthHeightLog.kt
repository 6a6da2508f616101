/*
 * Builds a fixed message logged when the tap-area calculation swaps width and height.
 */
package com.dalveren.foody.camera.impl

internal object SwitchWidthHeightLog : () -> String {

    override fun invoke(): String {
        return "calculateTapArea() >>> switch w/h"
    }
}
