package com.dalveren.foody.camera.impl

/**
 * Holds the converted tap point; the text is built only when invoked.
 */
internal class TapAreaConvertLog(
    private val x: Float,
    private val y: Float
) : () -> String {

    override fun invoke(): String {
        return "calculateTapArea() >>> after convert:[$x,$y]"
    }
}
