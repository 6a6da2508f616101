/*
 * Cancels any autofocus in progress on the camera in CameraService.CameraState. With no camera
 * set, it logs a warning, runs the optional callback and returns.
 */
package com.dalveren.foody.camera.impl

import app.log.LoggerFacade

internal object CancelAutoFocusAction {

    suspend fun cancelAutoFocus(onMissingCamera: (() -> Unit)? = null) {
        val camera = CameraService.CameraState.camera
        if (camera == null) {
            LoggerFacade.warn("CameraService", MissingCameraLog)
            onMissingCamera?.invoke()
            return
        }

        camera.cancelAutoFocus()
    }
}
