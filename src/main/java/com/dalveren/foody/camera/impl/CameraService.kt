package com.dalveren.foody.camera.impl

import android.content.Context
import android.graphics.Rect
import android.hardware.Camera
import android.util.Rational
import app.callback6.CameraException
import app.callback6.OperationCallback
import app.callback6.ResultListener
import app.camera.capture.CameraUtils
import app.log.LoggerFacade

class CameraService {

    internal object CameraState {
        private const val TAG = "CameraService"

        var camera: Camera? = null

        var supportManualFocus: Boolean = false
        var supportManualExpo: Boolean = false
        var exposureCompensation = 0
        var minExpoCompensation = 0
        /**
         * Max starts below min, so the exposure range is empty until the camera is configured.
         */
        var maxExpoCompensation = -1

        var cameraId: Int? = null


        fun OpenCameraCoroutine(
            facing: Int,
            appContext: Context,
            callback: OperationCallback?
        ) {
            LoggerFacade.info(TAG) { "asyncPrepare() >>> facing:$facing" }
            val cam = CameraUtils.openCamera(facing)
            if (cam == null) {
                LoggerFacade.error(TAG) { "asyncPrepare() >>> fail to get Camera instance" }
                callback?.onError(CameraException("fail to get Camera instance"))
                return
            }

            // The camera is stored before configuring so configureCamera can work against it. The
            // catch below clears it again, so a failed setup never leaves a half-configured camera
            // visible to other calls.
            CameraState.camera = cam
            CameraState.cameraId = facing

            try {
                configureCamera(appContext, cam, facing)
                LoggerFacade.info(TAG) { "asyncPrepare() >>> open camera success, assignment and set orientation complete" }
                callback?.onSuccess()

            } catch (e: RuntimeException) {
                LoggerFacade.error(TAG) { "asyncPrepare() >>> RuntimeException while initCameraState:$e" }

                // Both fields are cleared together, so cameraId is only non-null while a
                // configured camera is held.
                CameraState.camera = null
                CameraState.cameraId = null
                callback?.onError(e)
            }
        }

        fun CloseCameraCoroutine() {
            // These fields are reset before the null check, so they are cleared even when no
            // camera is open.
            cameraId = null
            supportManualFocus = false
            supportManualExpo = false
            exposureCompensation = 0
            maxExpoCompensation = -1

            LoggerFacade.info(TAG) { "asyncStop() >>> " }

            val cam = CameraState.camera ?: run {
                LoggerFacade.warn(TAG) { "asyncStop() >>> mCamera is null!" }
                return
            }

            // The reference is dropped before releasing, so an exception during release cannot
            // leave a stale camera behind.
            CameraState.camera = null

            try {
                // The preview callback is detached first, then preview is stopped and the display
                // detached. The camera is released only after that. Failures are logged and
                // swallowed, so closing never throws.
                cam.setPreviewCallback(null)
                cam.stopPreview()
                cam.setPreviewDisplay(null)
                cam.release()
                LoggerFacade.info(TAG) { "asyncStop() >>> clear Camera" }

            } catch (e: Exception) {
                LoggerFacade.error(TAG) { "asyncStop() >>> RuntimeException while releasing camera:$e" }
            }

            LoggerFacade.info(TAG) { "asyncStop() >>> done" }
        }
    }

    private class InitParametersErrorLog(private val e: Exception) : () -> String {
        override fun invoke(): String {
            return "initCameraState() >>> Exception while get parameters:$e"
        }
    }

    /**
     * The message reads CameraState when the logger invokes it, not when this object is passed.
     */
    private object InitCameraStateLog : () -> String {
        override fun invoke(): String {
            return """
                    initCameraState() >>>
                    isSupportManualFocus:${CameraState.supportManualFocus}
                    isSupportManualExpo:${CameraState.supportManualExpo}
                    current compensation:${CameraState.exposureCompensation}
                    exposure compensation:[${CameraState.minExpoCompensation}, ${CameraState.maxExpoCompensation}]
                    """.trimIndent()
        }
    }

    private class TapAreaLog(
            private val x: Float, private val y: Float,
            private val width: Int, private val height: Int,
            private val xRatio: Float, private val yRatio: Float
    ) : () -> String {
        override fun invoke(): String {
            return "calculateTapArea() >>> x,y:[$x $y] width,height:[$width $height] xRatio,yRatio:[$xRatio $yRatio]"
        }
    }

    private class ManualExpoSetErrorLog(private val e: Exception) : () -> String {
        override fun invoke(): String {
            return "manualExpoCompImpl() >>> Exception while set parameters:$e"
        }
    }

    private class ManualExpoCompErrorLog(private val e: RuntimeException) : () -> String {
        override fun invoke(): String {
            return "manualExposureCompensation() >>> RuntimeException while manual expo comp:$e"
        }
    }

    fun SetMeteringAreaCoroutine(
        area: Rect,
        weight: Int,
    ) {
        // With no camera, this call only logs and returns. There is no callback to notify.
        val cam = CameraState.camera ?: run {
            LoggerFacade.warn(TAG) { "asyncWithCameraParameters() >>> can't get camera instance" }
            val e = Exception("can't get camera instance")
            LoggerFacade.error(TAG, MeteringAreaErrorLog(e))
            return
        }

        try {
            val parameters = cam.parameters
            val metering = mutableListOf<Camera.Area>()
            // This replaces any earlier metering areas with a single area. Camera.Area expects a
            // rect in -1000..1000 driver coordinates and a weight in 1..1000.
            val meteringArea = Camera.Area(area, weight)
            metering.add(meteringArea)
            parameters.meteringAreas = metering
            // The parameters object is a copy. Changes only take effect once it is written back
            // here.
            cam.parameters = parameters

        } catch (e: RuntimeException) {
            LoggerFacade.error(TAG) { "asyncWithCameraParameters() >>> Exception while getting Camera.parameters:$e" }
            LoggerFacade.error(TAG, MeteringAreaErrorLog(e))
        }
    }

    fun TakePictureCoroutine(
        onNoCamera: (() -> Unit)?,
        deviceOrientation: Int,
        callback: ResultListener?,
        jpegQuality: Int,
        scanId: Long,
        aspectRatio: Rational
    ) {
        val cam = CameraState.camera ?: run {
            LoggerFacade.warn(TAG, MissingCameraLog)
            onNoCamera?.invoke()
            return
        }
        try {
            // This stays 0 when the facing is unknown or the sensor orientation cannot be read.
            var camOrientation = 0
            val facing = CameraState.cameraId
            if (facing != null) {
                val camera = CameraUtils.getCameraId(facing)
                val orientation = CameraUtils.getCameraOrientation(camera)
                LoggerFacade.info(TAG) { "takePicture() >>> facing[$facing] cameraId[$camera] orientation[$orientation]" }
                if (orientation != null) {
                    camOrientation = orientation
                } else LoggerFacade.warn(TAG, TakePictureOrientationLog)

            } else LoggerFacade.warn(TAG, TakePictureOrientationLog)

            // The picture rotation depends on which way the lens faces.
            val rotation = if (isFrontCamera()) {
                (270 - deviceOrientation) % 360
            } else {
                (deviceOrientation + 90) % 360
            }
            // Worked example: at deviceOrientation 90, a back camera gives (90 + 90) % 360 = 180.
            // A front camera gives (270 - 90) % 360 = 180. At 0, the two give 90 and 270.
            val config = JpegPictureHandler.Config(
                rotation,
                callback,
                camOrientation,
                jpegQuality,
                scanId,
                aspectRatio,
            )

            // Only the JPEG callback is supplied. The shutter and raw callbacks are skipped.
            cam.takePicture(null, null, JpegPictureHandler(config))

        } catch (e: RuntimeException) {
            LoggerFacade.error(TAG) { "takePicture() >>> RuntimeException while taking pictures" }
            callback?.onFailure(e)
        }
    }

}
