/*
 * Changes the zoom of the camera held in CameraService.CameraState by a relative weight and
 * reports the result through two Ref.BooleanRef flags owned by the caller. param becomes true when
 * a zoom was set and false when zoom is unsupported. needReportSuccess becomes false when there is
 * no camera or a RuntimeException is caught; otherwise it keeps its value. If the final parameter
 * write throws, param can stay true while needReportSuccess is false.
 */
package com.dalveren.foody.camera.impl

import app.log.LoggerFacade
import kotlin.jvm.internal.Ref

internal fun zoomCoroutine(
    param: Ref.BooleanRef,
    zoomWeight: Float,
    needReportSuccess: Ref.BooleanRef
) {
    val camera = CameraService.CameraState.camera
    if (camera == null) {
        val error = "can't get camera instance"
        LoggerFacade.warn("CameraService", ZoomParamsMessage(error))
        LoggerFacade.error("CameraService", ZoomExceptionLog(Exception(error)))
        needReportSuccess.element = false
        return
    }

    try {
        val parameters = camera.parameters
        if (!parameters.isZoomSupported) {
            LoggerFacade.info("CameraService", ZoomUnsupportedLog)
            param.element = false
        } else {
            // Example of the clamp: with current zoom 10 and maxZoom 60, weight 1.6 gives 10 + 60
            // = 70, which is set to 60, and weight 0.8 gives 10 - 20 = -10, which is set to 0.
            val maxZoom = parameters.maxZoom
            LoggerFacade.debug(
                "CameraService",
                ZoomStateLog(parameters, zoomWeight, maxZoom)
            )
            // Each unit of weight above 1 adds 100 zoom steps; result is clamped to [0, maxZoom]
            val zoom = if (parameters.zoom + (zoomWeight - 1F) * 100 > maxZoom) {
                maxZoom
            } else if (parameters.zoom + (zoomWeight - 1F) * 100 < 0) {
                0
            } else {
                // In range, toInt truncates the offset toward zero, so weight 1.25 turns zoom 10
                // into 35, while weight 1.004 adds 0 and leaves it at 10.
                parameters.zoom + ((zoomWeight - 1F) * 100).toInt()
            }
            LoggerFacade.info("CameraService", ZoomFinalSetLog(zoom))
            parameters.zoom = zoom
            param.element = true
        }
        // This also runs when zoom is unsupported, so the getter and this setter both sit inside
        // the catch.
        camera.parameters = parameters
    } catch (e: RuntimeException) {
        LoggerFacade.error("CameraService", ZoomParamsExceptionLog(e))
        LoggerFacade.error("CameraService", ZoomExceptionLog(e))
        needReportSuccess.element = false
    }
}
