package com.dalveren.foody.camera.impl

import kotlin.jvm.internal.Ref

/**
 * Reads both refs when invoked, so it logs their values at that moment, not at construction.
 */
internal class TapAreaConvertLog(
    private val x: Ref.FloatRef,
    private val y: Ref.FloatRef
) : () -> String {

    override fun invoke(): String {
        return "calculateTapArea() >>> after convert:[${x.element},${y.element}]"
    }
}
