/*
 * Stops the preview of the camera held in CameraService.CameraState and logs whether it succeeded
 * or threw a RuntimeException.
 */
package com.dalveren.foody.camera.impl

import app.log.LoggerFacade

@Suppress("DEPRECATION")
internal fun stopPreviewCoroutine(
    onSafePause: (() -> Unit)?
) {
    val camera = CameraService.CameraState.camera
    if (camera == null) {
        LoggerFacade.warn("CameraService", MissingCameraLog)
        // onSafePause is called only here, when there is no camera. It is not called after
        // stopPreview succeeds or fails.
        onSafePause?.invoke()
        return
    }
    try {
        camera.stopPreview()
        LoggerFacade.info("CameraService", PausePreviewDoneLog)
    } catch (e: RuntimeException) {
        LoggerFacade.error("CameraService", PausePreviewExceptionLog(e))
    }
}
