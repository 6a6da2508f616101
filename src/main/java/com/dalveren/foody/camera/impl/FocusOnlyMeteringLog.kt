/*
 * Builds a fixed message saying that focus is unsupported and only metering is tried.
 */
package com.dalveren.foody.camera.impl

@Suppress("DEPRECATION")
internal object FocusOnlyMeteringLog : () -> String {

    override fun invoke(): String {
        return "focusAndMeteringImpl() >>> didn't support focus, try only metering"
    }
}
