/*
 * Reports a takePicture call made with no camera: it logs an error and fails the listener with a
 * new Exception.
 */
package com.dalveren.foody.camera.impl

import app.callback6.ResultListener
import app.log.LoggerFacade

internal fun takePicture_missingCamera(
    listener: ResultListener?
) {
    val error = Exception("missing camera instance")
    LoggerFacade.error("CameraService", TakePictureMessage("missing camera instance"))
    // With a null listener, the error log is the only record of this failure.
    listener?.onFailure(error)
}
