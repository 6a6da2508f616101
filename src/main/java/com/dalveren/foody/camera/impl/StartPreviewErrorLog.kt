/*
 * Lazily builds a log message for a failed preview start, appending the exception's string form.
 */
package com.dalveren.foody.camera.impl

internal class StartPreviewErrorLog(private val exception: RuntimeException) : () -> String {
    override fun invoke(): String {
        return "startPreview() >>> RuntimeException while starting preview$exception"
    }
}
