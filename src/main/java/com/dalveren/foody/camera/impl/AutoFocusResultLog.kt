/*
 * When invoked, formats the autofocus success flag into a debug message.
 */
package com.dalveren.foody.camera.impl

internal class AutoFocusResultLog(private val success: Boolean) : () -> String {
    override fun invoke(): String = "focusAndMeteringImpl() >>> onAutoFocus() >>> success:$success"
}
