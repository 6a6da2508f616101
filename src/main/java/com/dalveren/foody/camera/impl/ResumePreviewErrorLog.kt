/*
 * Formats the RuntimeException caught when ResumePreviewAction fails to restart preview.
 */
package com.dalveren.foody.camera.impl

internal class ResumePreviewErrorLog(private val exception: RuntimeException) : () -> String {
    override fun invoke(): String = "resumePreview() >>> RuntimeException while stop preview:$exception"
}
