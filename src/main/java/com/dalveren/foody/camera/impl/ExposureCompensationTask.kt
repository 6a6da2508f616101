/*
 * Applies a requested exposure compensation value to the shared camera in CameraState. It reads
 * the camera's parameters, changes that one field and writes them back. It logs both a missing
 * camera and any RuntimeException thrown by the parameter calls.
 */
package com.dalveren.foody.camera.impl

import com.dalveren.foody.camera.impl.CameraService.CameraState
import com.dalveren.foody.camera.impl.CameraService.ManualExpoSetErrorLog
import kotlinx.coroutines.CoroutineScope
import app.log.LoggerFacade

internal suspend fun CoroutineScope.exposureCompensationTask(input: Int) {
    val camera = CameraState.camera ?: run {
        val msg = "can't get camera instance"
        LoggerFacade.warn("CameraService") { "asyncWithCameraParameters() >>> $msg" }
        LoggerFacade.error("CameraService", ManualExpoSetErrorLog(Exception(msg)))
        return
    }
    try {
        val params = camera.parameters
        params.exposureCompensation = input
        LoggerFacade.info("CameraService", ManualExpoCompLog(input))
        // The new value takes effect only when the parameters are assigned back. The info log
        // above is written first, so it appears even if this assignment throws.
        camera.parameters = params
    } catch (e: RuntimeException) {
        LoggerFacade.error("CameraService") {
            "asyncWithCameraParameters() >>> Exception while getting Camera.parameters:$e"
        }
        LoggerFacade.error("CameraService", ManualExpoSetErrorLog(e))
    }
}
