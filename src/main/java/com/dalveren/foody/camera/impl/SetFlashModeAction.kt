/*
 * Maps an EnumFlashLight choice to a Camera.Parameters flash mode and writes it to the camera held
 * in CameraService.CameraState. A missing camera, or a RuntimeException while reading or writing
 * parameters, is logged as two entries and never rethrown.
 */
package com.dalveren.foody.camera.impl

import android.hardware.Camera
import com.dalveren.foody.camera.service.EnumFlashLight
import app.log.LoggerFacade

internal object SetFlashModeAction {

    suspend fun setFlashMode(light: EnumFlashLight) {
        val camera = CameraService.CameraState.camera
        if (camera == null) {
            LoggerFacade.warn("CameraService", CameraNullLog("can't get camera instance"))
            LoggerFacade.error("CameraService", SetFlashModeErrorLog(java.lang.Exception("can't get camera instance")))
            return
        }

        try {
            val parameters = camera.parameters

            // ON and AUTO map directly; every other enum value falls back to FLASH_MODE_OFF.
            val flashMode = when (light) {
                EnumFlashLight.ON -> Camera.Parameters.FLASH_MODE_ON
                EnumFlashLight.AUTO -> Camera.Parameters.FLASH_MODE_AUTO
                else -> Camera.Parameters.FLASH_MODE_OFF
            }

            parameters.flashMode = flashMode

            // The flash mode reaches the device only when the modified parameters are assigned
            // back here.
            camera.parameters = parameters
        } catch (e: RuntimeException) {
            LoggerFacade.error("CameraService", FlashParametersErrorLog(e))
            LoggerFacade.error("CameraService", SetFlashModeErrorLog(e))
        }
    }

}
