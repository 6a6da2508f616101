/*
 * Applies a tap-to-focus request to the camera held in CameraService.CameraState. Without manual
 * focus support it only meters the tap area, and only when manual exposure is supported. Otherwise
 * it sets macro focus on the tap rectangle, adds a matching metering area when exposure is
 * supported, and starts autofocus. cancelAutoFocus and autoFocus run as coroutines on the camera
 * dispatcher, while parameter edits happen on the calling thread and are written back at the end.
 */
package com.dalveren.foody.camera.impl

import android.graphics.Rect
import android.hardware.Camera
import app.log.LoggerFacade
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Suppress("DEPRECATION")
internal fun focusCoroutine(
    cameraService: CameraService,
    tapArea: Rect
) {
    val camera = CameraService.CameraState.camera
    // A missing camera is logged twice, once as a warning and once as an error wrapping a new
    // Exception, and nothing is changed.
    if (camera == null) {
        val error = "can't get camera instance"
        LoggerFacade.warn("CameraService", FocusParamsMessage(error))
        LoggerFacade.error("CameraService", FocusErrorLog(Exception(error)))
        return
    }

    try {
        val parameters = camera.parameters
        if (!cameraService.isSupportManualFocus()) {
            LoggerFacade.info("CameraService", FocusOnlyMeteringLog)
            if (cameraService.isSupportManualExpo()) {
                val result = cameraService.meteringImpl(tapArea, 1000)
                LoggerFacade.info("CameraService", FocusMeteringResultLog(result))
            }
        } else {
            val mode = cameraService.getCurrentFocusMode()
            LoggerFacade.info("CameraService", SemiAutoFocusLog(mode))
            CameraService.CameraState.apply {
                GlobalScope.launch(AppDispatchers.camera()) {
                    camera.cancelAutoFocus()
                }
                // These edits touch only the local Parameters object and reach the camera only
                // when it is assigned back after the branch.
                parameters.focusMode = Camera.Parameters.FOCUS_MODE_MACRO
                val focusAreas = mutableListOf<Camera.Area>().apply {
                    add(
                        Camera.Area(
                            tapArea,
                            1000
                        )
                    )
                }
                parameters.focusAreas = focusAreas
                if (cameraService.isSupportManualExpo()) {
                    val meteringAreas = mutableListOf<Camera.Area>().apply {
                        add(Camera.Area(tapArea, 1000))
                    }
                    parameters.meteringAreas = meteringAreas
                    LoggerFacade.info("CameraService", AddMeteringInfoLog)
                }
                // The coroutine fetches the camera again through requireCameraInstance, and its
                // callback only logs the success flag.
                GlobalScope.launch(AppDispatchers.camera()) {
                    requireCameraInstance().autoFocus(
                        object : Camera.AutoFocusCallback {
                            override fun onAutoFocus(success: Boolean, camera: Camera?) {
                                LoggerFacade.info("CameraService", AutoFocusResultLog(success))
                            }
                        })
                }
                LoggerFacade.debug("CameraService", FocusStartLog)
            }
        }
        // This runs for both branches, and a RuntimeException from this setter or the getter above
        // is caught below.
        camera.parameters = parameters
    } catch (e: RuntimeException) {
        LoggerFacade.error("CameraService", FocusParamsExceptionLog(e))
        LoggerFacade.error("CameraService", FocusErrorLog(e))
    }
}
