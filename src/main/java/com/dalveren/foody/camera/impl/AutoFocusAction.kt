/*
 * Starts autofocus on the camera held in CameraService.CameraState. If no camera is set, it logs a
 * warning and calls the optional callback instead.
 */
package com.dalveren.foody.camera.impl

import app.log.LoggerFacade

internal object AutoFocusAction {

    suspend fun autoFocus(onMissingCamera: (() -> Unit)? = null) {
        val camera = CameraService.CameraState.camera
        if (camera == null) {
            LoggerFacade.warn("CameraService", MissingCameraLog)
            onMissingCamera?.invoke()
            return
        }

        // AutoFocusCallbackImpl receives the completion result.
        camera.autoFocus(AutoFocusCallbackImpl)
    }
}
