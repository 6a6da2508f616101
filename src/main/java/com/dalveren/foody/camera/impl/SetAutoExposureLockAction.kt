/*
 * Turns auto-exposure lock on or off for the camera in CameraService.CameraState by reading,
 * changing and writing back its Camera.Parameters.
 */
package com.dalveren.foody.camera.impl

import app.log.LoggerFacade

internal object SetAutoExposureLockAction {

    suspend fun setAutoExposureLock(lock: Boolean) {
        val camera = CameraService.CameraState.camera
        // With no camera, it writes two log entries and changes nothing; unlike the other actions,
        // there is no callback here.
        if (camera == null) {
            LoggerFacade.warn("CameraService", ParametersNullLog("can't get camera instance"))
            LoggerFacade.error("CameraService", AutoExposureLockErrorLog(Exception("can't get camera instance")))
            return
        }

        try {
            // Reading or writing parameters can throw RuntimeException, which is logged twice and
            // not rethrown.
            val parameters = camera.parameters

            parameters.autoExposureLock = lock

            // The lock takes effect only once the modified parameters are assigned back to the
            // camera.
            camera.parameters = parameters
        } catch (e: RuntimeException) {
            LoggerFacade.error("CameraService", ParametersErrorLog(e))
            LoggerFacade.error("CameraService", AutoExposureLockErrorLog(e))
        }
    }

}
