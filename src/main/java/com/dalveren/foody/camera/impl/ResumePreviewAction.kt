/*
 * Restarts preview on the camera from CameraService.CameraState and logs success at info level. A
 * RuntimeException from startPreview is logged as an error rather than propagated.
 */
package com.dalveren.foody.camera.impl

import app.log.LoggerFacade

internal object ResumePreviewAction {

    suspend fun resumePreview(onMissingCamera: (() -> Unit)? = null) {
        val camera = CameraService.CameraState.camera
        // Without a camera, it warns and runs the optional callback instead of failing.
        if (camera == null) {
            LoggerFacade.warn("CameraService", MissingCameraLog)
            onMissingCamera?.invoke()
            return
        }

        try {
            camera.startPreview()
            LoggerFacade.info("CameraService", ResumePreviewDoneLog)
        } catch (e: RuntimeException) {
            LoggerFacade.error("CameraService", ResumePreviewErrorLog(e))
        }
    }

}
