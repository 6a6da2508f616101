/*
 * Receives the camera's autofocus completion and only logs whether focusing succeeded; the camera
 * argument is ignored.
 */
package com.dalveren.foody.camera.impl

import android.hardware.Camera
import app.log.LoggerFacade

internal object AutoFocusCallbackImpl : Camera.AutoFocusCallback {
    override fun onAutoFocus(success: Boolean, camera: Camera?) {
        LoggerFacade.debug("CameraService", AutoFocusResultLog(success))
    }
}
