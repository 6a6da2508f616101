/*
 * Supplies the constant message logged after preview restarts successfully.
 */
package com.dalveren.foody.camera.impl

internal object ResumePreviewDoneLog : () -> String {
    override fun invoke(): String = "resumePreview() >>> done"
}
