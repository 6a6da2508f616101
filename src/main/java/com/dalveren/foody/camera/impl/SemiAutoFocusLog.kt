/*
 * Reports that semi-auto focus is supported, together with the previously active focus mode
 * string.
 */
package com.dalveren.foody.camera.impl

internal class SemiAutoFocusLog(private val lastFocusMode: String) : () -> String {
    override fun invoke(): String {
        return "focusAndMeteringImpl() >>> support semi-auto focus, " +
            "lastFocusMode:$lastFocusMode"
    }
}
