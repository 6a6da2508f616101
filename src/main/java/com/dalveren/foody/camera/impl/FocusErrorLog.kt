/*
 * Builds a message for a focus or metering failure that embeds the given exception's text.
 */
package com.dalveren.foody.camera.impl

internal class FocusErrorLog(private val exception: Exception) : () -> String {
    override fun invoke(): String = "focusAndMeteringImpl() >>> Exception while focus or metering:$exception"
}
