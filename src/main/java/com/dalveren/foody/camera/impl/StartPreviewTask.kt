/*
 * Starts the camera preview on a SurfaceHolder. It checks the shared camera in CameraState, then
 * sets display orientation and continuous focus. Next it asks CameraService to choose preview and
 * picture sizes for the surface dimensions. Finally it attaches the display and starts the
 * preview.
 */
package com.dalveren.foody.camera.impl

import android.content.Context
import android.view.SurfaceHolder
import app.camera.capture.CameraUtils
import com.dalveren.foody.camera.impl.CameraService.CameraState
import kotlinx.coroutines.CoroutineScope
import app.log.LoggerFacade
import java.io.IOException

internal suspend fun CoroutineScope.startPreviewTask(
    onError: (() -> Unit)?,
    cameraService: CameraService,
    surfaceWidth: Int,
    surfaceHeight: Int,
    surfaceHolder: SurfaceHolder,
    onCompleted: () -> Unit,
    activity: Context,
) {
    val camera = CameraState.camera
    // Only a missing camera triggers onError; the exceptions caught below are only logged.
    if (camera == null) {
        LoggerFacade.warn("CameraService", MissingCameraLog)
        onError?.invoke()
        return
    }
    // If cameraId is null, the orientation update is skipped and CameraState keeps its earlier
    // orientation.
    CameraState.cameraId?.toInt()?.let { cameraId ->
        CameraState.cameraOrientation = CameraUtils.setCameraDisplayOrientation(activity, cameraId, camera)
    }
    CameraUtils.setFocusModeContinuous(camera)
    cameraService.setPreferPreviewAndPicture(surfaceWidth, surfaceHeight)
    try {
        camera.setPreviewDisplay(surfaceHolder)
        camera.startPreview()
        // onCompleted runs only after startPreview returns without throwing.
        onCompleted.invoke()
        LoggerFacade.info("CameraService") {
            "startPreview() >>> set PreviewTexture success. prefer[$surfaceWidth * $surfaceHeight]"
        }
    } catch (e1: IOException) {
        LoggerFacade.error("CameraService") {
            "startPreview() >>> IOException while starting preview$e1"
        }
    } catch (e1: RuntimeException) {
        LoggerFacade.error("CameraService", StartPreviewErrorLog(e1))
    }
}
