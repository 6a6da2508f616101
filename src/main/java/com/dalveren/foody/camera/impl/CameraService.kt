/*
 * Implements ICameraService on the android.hardware.Camera API. The nested CameraState object
 * holds the single open Camera and the capabilities read from its parameters: manual focus and
 * metering support, the scaled exposure compensation range and max zoom. prepareCamera and
 * releaseCamera launch the open and close work on AppDispatchers.camera(), and most changes to
 * camera parameters are launched there too, so callers return before the change takes effect. An
 * open must have finished before the flash, exposure, focus, size or capture calls find a camera;
 * without one they log and return a default or do nothing. A live-data layer at the end tracks
 * string camera ids, supported sizes and flash state, and reuses the same open and close path.
 */
package com.dalveren.foody.camera.impl

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.hardware.Camera
import android.util.Rational
import android.view.SurfaceHolder
import androidx.annotation.Size
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.AppContextHolder
import app.callback6.CameraException
import app.callback6.CompressConfig
import app.callback6.OperationCallback
import app.callback6.ResultListener
import app.callback6.Size2
import app.camera.capture.CameraUtils
import app.log.LoggerFacade
import com.dalveren.android.spear.SpearImpl
import com.dalveren.foody.camera.service.EnumFlashLight
import com.dalveren.foody.camera.service.ICameraService
import dispatchers.AppDispatchers
import java.io.File
import java.io.InputStream
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Keeps the preview and capture sizes it last chose and its live-data state; the camera itself and
 * its capabilities live in the shared CameraState object, so every instance works on the same
 * camera.
 */
@SpearImpl
class CameraService : ICameraService {

    override fun getTag(): String {
        return TAG
    }

    /**
     * Returns at once; the open runs on the camera dispatcher, and cb hears onSuccess only after
     * the capabilities have been read into CameraState.
     */
    override fun prepare(context: Context, cameraId: Int, cb: OperationCallback?) {
        CameraState.prepareCamera(context, cameraId, cb)
    }

    override fun cameraCount(): Int {
        return Camera.getNumberOfCameras()
    }

    /**
     * Toggles between ids 0 and 1: an id of 0 gives 1, while 1, any other id or null gives 0.
     */
    override fun getNextCameraID(cameraId: Int?): Int {
        return if (cameraId != 0) {
            0
        } else {
            1
        }
    }

    /**
     * Flash counts as supported only when the open camera lists all three of off, auto and on, so
     * a device offering only some of them reports false; a RuntimeException while reading the
     * parameters leaves the answer false.
     */
    override fun isSupportFlash(): Boolean {
        val camera = CameraState.camera
        var isSupportFlash = false

        if (camera != null) {
            try {
                val cameraParams = camera.parameters
                isSupportFlash = cameraParams.supportedFlashModes
                    .containsAll(
                        listOf(
                            Camera.Parameters.FLASH_MODE_OFF,
                            Camera.Parameters.FLASH_MODE_AUTO,
                            Camera.Parameters.FLASH_MODE_ON
                        )
                    )
                LoggerFacade.info(TAG, SupportedFlashModesLog(cameraParams))
                // Writes the parameters back unchanged; if this write throws, the support answer
                // already computed is still returned after logging.
                camera.parameters = cameraParams
            } catch (e: RuntimeException) {
                LoggerFacade.error(TAG, SyncParamsExceptionLog(e))
            }
        } else {
            LoggerFacade.warn(TAG, SyncParamsMessage("can't get camera instance"))
            Exception("can't get camera instance")
        }

        return isSupportFlash
    }

    /**
     * Calls isSupportFlash first, so the parameters are read twice. A null mode maps to NONE, on
     * and off map directly, and any other mode string, such as auto or torch, is reported as AUTO.
     */
    override fun getFlashMode(): EnumFlashLight {
        if (!isSupportFlash()) {
            return EnumFlashLight.NONE
        }

        val camera = CameraState.camera
        var mode = EnumFlashLight.NONE

        if (camera != null) {
            try {
                val cameraParams = camera.parameters
                mode = when (cameraParams.flashMode) {
                    null -> EnumFlashLight.NONE
                    Camera.Parameters.FLASH_MODE_ON -> EnumFlashLight.ON
                    Camera.Parameters.FLASH_MODE_OFF -> EnumFlashLight.OFF
                    else -> EnumFlashLight.AUTO
                }
                camera.parameters = cameraParams
            } catch (e: RuntimeException) {
                LoggerFacade.error(TAG, SyncParamsExceptionLog(e))
                LoggerFacade.error(TAG, GetFlashModeErrorLog(e))
                mode = EnumFlashLight.NONE
            }
        } else {
            LoggerFacade.warn(TAG, SyncParamsMessage("can't get camera instance"))
            val rte = Exception("can't get camera instance")
            LoggerFacade.error(TAG, GetFlashModeErrorLog(rte))
        }

        return mode
    }

    /**
     * Cycles AUTO to ON to OFF and back to AUTO; NONE stays NONE, so a camera without flash never
     * enters the cycle, and null starts the cycle at AUTO.
     */
    override fun getNextFlashMode(flashMode: EnumFlashLight?): EnumFlashLight {
        return when (flashMode) {
            EnumFlashLight.AUTO -> EnumFlashLight.ON
            EnumFlashLight.ON -> EnumFlashLight.OFF
            EnumFlashLight.OFF -> EnumFlashLight.AUTO
            EnumFlashLight.NONE -> EnumFlashLight.NONE
            else -> EnumFlashLight.AUTO
        }
    }

    /**
     * True means the change was queued on the camera dispatcher, not that SetFlashModeAction has
     * applied it.
     */
    override fun setFlashMode(state: EnumFlashLight): Boolean {
        if (!isSupportFlash()) {
            return false
        }
        // set flash mode
        GlobalScope.launch(AppDispatchers.camera()) { SetFlashModeAction.setFlashMode(state) }

        return true
    }

    /**
     * Zooming is supported
     */
    override fun isSupportZoom(): Boolean {
        // maxZoom stays -1 until applyCameraParameters finds zoom support, and a reported maximum
        // of 0 also counts as no zoom.
        return CameraState.maxZoom > 0
    }

    override fun zoom(level: Float) {
        this.zoomImpl(level)
    }

    /**
     * The range must span zero on both sides; with the initial values, min 0 and max -1, or after
     * CloseCameraCoroutine sets max back to -1, this is false.
     */
    override fun isSupportExpoCompensation(): Boolean {
        LoggerFacade.info(TAG, ExposureCompensationRangeLog)
        val state = CameraState
        return state.minExpoCompensation < 0 && state.maxExpoCompensation > 0
    }

    override fun getExpoCompensationMax(): Int {
        return CameraState.maxExpoCompensation
    }

    override fun getExpoCompensationMin(): Int {
        return CameraState.minExpoCompensation
    }

    /**
     * A repeat of the current level is ignored. The stored level changes as soon as
     * manualExpoCompImpl accepts and queues the request, before the camera task has run.
     */
    override fun manualExposureCompensation(exposure: Int) {
        val cameraState = CameraState

        if (cameraState.exposureCompensation == exposure) {
            return
        }

        try {
            if (this.manualExpoCompImpl(exposure)) {
                cameraState.exposureCompensation = exposure
            }
        } catch (e: RuntimeException) {
            LoggerFacade.error(TAG, ManualExpoCompErrorLog(e))
        }

    }

    override fun isSupportManualExpo(): Boolean {
        val state = CameraState
        return state.supportManualExpo
    }

    /**
     * Exposure compensation
     *
     * @param exposureCompensation the exposure level
     */
    private fun manualExpoCompImpl(exposureCompensation: Int): Boolean {
        // check the camera's capability
        if (!isSupportExpoCompensation()) {
            LoggerFacade.warn(TAG, ExposureUnsupportedLog)
            return false
        }

        // check the exposure range
        val state = CameraState
        val min = state.minExpoCompensation
        val max = state.maxExpoCompensation

        // Both ends are inclusive and in the scaled units from applyCameraParameters: with camera
        // limits -4..4 and ratio 0.75 the accepted levels are -3..3, so 4 is rejected here.
        if (exposureCompensation > max || exposureCompensation < min) {
            LoggerFacade.warn(TAG, ExposureOutOfRangeLog(exposureCompensation))
            return false
        }
        // invoke camera operation
        GlobalScope.launch(AppDispatchers.camera()) { exposureCompensationTask(exposureCompensation) }

        return true
    }

    override fun isSupportManualFocus(): Boolean {
        return CameraState.supportManualFocus
    }

    /**
     * Converts the tap from view pixels into the camera's -1000..1000 area space, then queues
     * focusing only if a rect came back and lies within bounds; the Boolean from that check is not
     * passed on.
     */
    override fun focusAndMetering(x: Float, y: Float, viewWidth: Int, viewHeight: Int) {
        // calculate the manual coordinator of focus & metering
        val focusRectArea = this.calculateTapArea(x, y, viewWidth, viewHeight)
        // invoke camera operation
        this.focusAndMeteringImpl(focusRectArea)
    }

    /**
     * Queued on the camera dispatcher; no result tells whether the lock was applied.
     */
    override fun setAutoExposureLock(toggle: Boolean) {
        // invoke camera operation
        GlobalScope.launch(AppDispatchers.camera()) { SetAutoExposureLockAction.setAutoExposureLock(toggle) }
    }

    /**
     * Returns immediately; startPreviewTask receives this service, the requested size, the holder
     * and onPreview, and does its work on the camera dispatcher.
     */
    override fun startPreview(
        context: Context, surfaceHolder: SurfaceHolder, width: Int, height: Int,
        onPreview: (() -> Unit)
    ) {
        // invoke camera operation
        GlobalScope.launch(AppDispatchers.camera()) {
            startPreviewTask(null, this@CameraService, width, height, surfaceHolder, onPreview, context)
        }
    }

    /**
     * Releases the camera entirely and resets the CameraState capabilities, so prepare has to run
     * again before the camera-using calls find a camera.
     */
    override fun stopPreview() {
        // invoke camera release
        CameraState.releaseCamera()
    }

    override fun pausePreview() {
        // pause camera preview
        GlobalScope.launch(AppDispatchers.camera()) { stopPreviewCoroutine(null) }
    }

    override fun resumePreview() {
        // resume camera preview
        GlobalScope.launch(AppDispatchers.camera()) { ResumePreviewAction.resumePreview(null) }
    }

    /**
     * Null until setPreferPreviewAndPicture has found a preview size for the camera.
     */
    override fun getPreviewSize(): Size2? {
        return mPreviewSize
    }

    /**
     * Null until setPreferPreviewAndPicture has found a picture size.
     */
    override fun getPictureSize(): Size2? {
        return mCaptureSize
    }

    override fun takePicture(
        ratio: Int,
        cb: ResultListener?,
        degree: Int,
        maxCompress: Long,
        maxSize: Rational?
    ) {
        // remember to assign the shutter worker
        val onShutter = { takePicture_missingCamera(cb) }
        // invoke camera operation
        GlobalScope.launch(AppDispatchers.camera()) {
            // onShutter runs only when TakePictureCoroutine finds no camera held; otherwise the
            // outcome reaches cb through the JPEG handler or through onFailure.
            TakePictureCoroutine(onShutter, ratio, cb, degree, maxCompress, maxSize)
        }
    }

    override fun createEmptyImageFile(): File? {
        // Builds the file from PictureSaver's generated name in its storage location; the result
        // may be null.
        return PictureSaver.generatePictureStorageFile(PictureSaver.generateFileName())
    }

    override fun solveSystemCameraPic(
        image: ByteArray,
        orientation: Int,
        file: File,
        config: CompressConfig
    ) {
        // Converts the EXIF orientation tag into degrees and stores it in the caller's config,
        // which is changed in place before compression.
        val phoneOrientation = CameraUtils.exifToDegrees(orientation)
        config.apply {
            cameraOrientation = phoneOrientation
        }
        PictureSaver.compressToFile(image, file, config)
    }

    override fun compressPicture(picPath: String, maxSize: Long): String? {
        return PictureSaver.compressPicture(picPath, maxSize)
    }

    override fun compressPicture(inputStream: InputStream, maxSize: Long): String? {
        return PictureSaver.compressStream(inputStream, maxSize)
    }

    /**
     * Shared camera state
     */
    object CameraState {
        /**
         * Set only after a successful open and cleared first on close; the other members treat
         * null as no camera.
         */
        var camera: Camera? = null
        /**
         * The id given to prepare, used as a camera index; isBackCamera and isFrontCamera compare
         * it with 0 and 1.
         */
        var cameraId: Int? = null
        /**
         * Display orientation in degrees from CameraUtils; calculateTapArea swaps its axes when
         * this is 90 or 270.
         */
        var cameraOrientation = 0

        /** Exposure compensation that indicates the current level  */
        var exposureCompensation: Int = 0

        /** The camera supports manual focus  */
        var supportManualFocus: Boolean = false

        /** The camera supports manual exposure  */
        var supportManualExpo: Boolean = false

        /**
         * The max exposure compensation. Max starts below min, so the exposure range is empty until
         * the camera is configured.
         */
        var maxExpoCompensation: Int = -1

        /** The min exposure compensation  */
        var minExpoCompensation: Int = 0

        /** Max zoom, -1 means not support zooming  */
        var maxZoom: Int = -1

        /**
         * Runs on the camera dispatcher. The camera and id are stored before configuration because
         * applyCameraParameters reads CameraState.camera, not its argument; if configuration
         * throws, both are cleared and the camera released, so a half-configured camera is not
         * left in CameraState.
         */
        fun OpenCameraCoroutine(
            facing: Int,
            appContext: Context,
            callback: OperationCallback?
        ) {
            LoggerFacade.info(TAG) { "asyncPrepare() >>> facing:$facing" }
            val cam = CameraUtils.openCamera(facing)
            // A failed open returns here and leaves whatever CameraState already held untouched.
            if (cam == null) {
                LoggerFacade.error(TAG) { "asyncPrepare() >>> fail to get Camera instance" }
                callback?.onError(CameraException("fail to get Camera instance"))
                return
            }

            CameraState.camera = cam
            CameraState.cameraId = facing

            try {
                configureCamera(this, appContext, cam, facing)
                LoggerFacade.info(TAG) { "asyncPrepare() >>> open camera success, assignment and set orientation complete" }
                callback?.onSuccess()

            } catch (e: RuntimeException) {
                LoggerFacade.error(TAG) { "asyncPrepare() >>> RuntimeException while initCameraState:$e" }

                CameraState.camera = null
                CameraState.cameraId = null
                // runCatching keeps a failure in release from hiding the original error passed to
                // callback.
                runCatching { cam.release() }
                callback?.onError(e)
            }
        }

        /**
         * Runs on the camera dispatcher. Capabilities are reset before the camera check, so they
         * are cleared even when no camera is open; minExpoCompensation keeps its value, but with
         * max at -1 the range still reads as empty.
         */
        fun CloseCameraCoroutine() {
            cameraId = null
            supportManualFocus = false
            supportManualExpo = false
            exposureCompensation = 0
            maxExpoCompensation = -1
            maxZoom = -1

            LoggerFacade.info(TAG) { "asyncStop() >>> " }

            val cam = CameraState.camera ?: run {
                LoggerFacade.warn(TAG) { "asyncStop() >>> mCamera is null!" }
                return
            }

            // Cleared before the hardware calls, so other camera tasks see no camera during
            // shutdown and a throwing release cannot leave the old reference behind.
            CameraState.camera = null

            try {
                try {
                    cam.setPreviewCallback(null)
                    cam.stopPreview()
                    cam.setPreviewDisplay(null)
                } finally {
                    // The inner finally runs release even if stopping the preview throws; the
                    // outer catch then only logs.
                    cam.release()
                }
                LoggerFacade.info(TAG) { "asyncStop() >>> clear Camera" }

            } catch (e: Exception) {
                LoggerFacade.error(TAG) { "asyncStop() >>> RuntimeException while releasing camera:$e" }
            }

            LoggerFacade.info(TAG) { "asyncStop() >>> done" }
        }

        /**
         * The camera held now; callers on the camera dispatcher use it after checking for one.
         */
        fun requireCameraInstance(): Camera = checkNotNull(camera) { "can't get camera instance" }

        /**
         * Stores the display orientation, then reads capabilities from the camera held in
         * CameraState, which OpenCameraCoroutine set to the same instance. Manual focus needs
         * macro focus mode plus at least one focus area, and manual exposure needs at least one
         * metering area. A RuntimeException is logged and rethrown so the opener can release the
         * camera; with no camera held it only logs.
         */
        @WorkerThread
        @Throws(RuntimeException::class)
        fun applyCameraParameters(context: Context, cameraInstance: Camera, cameraId: Int) {
            // "CameraInfo.orientation" determines the display orientation of the camera.
            this.cameraOrientation =
                    CameraUtils.setCameraDisplayOrientation(context, cameraId, cameraInstance)

            val camera = this.camera

            // init camera info
            if (camera != null) {
                try {
                    val cameraParams = camera.parameters
                    this.supportManualFocus = (cameraParams.supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)
                            && cameraParams.maxNumFocusAreas > 0)
                    this.supportManualExpo = cameraParams.maxNumMeteringAreas > 0

                    // Limits are scaled by EXPO_COMP_RATIO and truncated toward zero: camera
                    // limits -3..3 give 2.25 and -2.25, stored as 2 and -2.
                    this.maxExpoCompensation =
                            (EXPO_COMP_RATIO * cameraParams.maxExposureCompensation).toInt()
                    this.minExpoCompensation =
                            (EXPO_COMP_RATIO * cameraParams.minExposureCompensation).toInt()

                    val cameraInfo = Camera.CameraInfo()
                    Camera.getCameraInfo(cameraId, cameraInfo)

                    // When zoom is unsupported, maxZoom is reset to -1.
                    if (cameraParams.isZoomSupported) {
                        this.maxZoom = cameraParams.maxZoom
                    } else {
                        this.maxZoom = -1
                    }

                    LoggerFacade.info(TAG, InitCameraStateLog)
                    // Written back unchanged; only fields of CameraState were filled from the
                    // read.
                    camera.parameters = cameraParams
                } catch (e: RuntimeException) {
                    LoggerFacade.error(TAG, SyncParamsExceptionLog(e))
                    LoggerFacade.error(TAG, InitParametersErrorLog(e))
                    throw e
                }
            } else {
                LoggerFacade.warn(TAG, SyncParamsMessage("can't get camera instance"))
                val rte = Exception("can't get camera instance")
                LoggerFacade.error(TAG, InitParametersErrorLog(rte))
            }
        }

        /**
         * Forwards to applyCameraParameters on the given state, so its exceptions reach
         * OpenCameraCoroutine's catch.
         */
        fun configureCamera(
            cameraState: CameraState,
            context: Context,
            cameraInstance: Camera,
            cameraId: Int
        ) {
            cameraState.applyCameraParameters(context, cameraInstance, cameraId)
        }

        /**
         * Prepare to used camera
         *
         * @param context current context
         */
        fun prepareCamera(
            context: Context,
            cameraId: Int,
            cb: OperationCallback?
        ): Job {
            // The returned Job lets a caller join or cancel the open; success and failure still
            // arrive through cb.
            return GlobalScope.launch(AppDispatchers.camera()) { OpenCameraCoroutine(cameraId, context, cb) }
        }

        /**
         * Returns the Job of the close so a caller can join it before opening again.
         */
        fun releaseCamera(): Job {
            return GlobalScope.launch(AppDispatchers.camera()) { CloseCameraCoroutine() }
        }
    }

    /**
     * Last preview size applied by setPreferPreviewAndPicture; it also steers that method's
     * picture size choice.
     */
    private var mPreviewSize: Size2? = null
    /**
     * Last picture size applied by setPreferPreviewAndPicture.
     */
    private var mCaptureSize: Size2? = null

    // check where the camera is
    private val isBackCamera: Boolean
        get() {
            val cameraId = CameraState.cameraId
            return 0 == cameraId
        }

    /**
     * Id 1 counts as the front camera; TakePictureCoroutine uses this to choose its rotation
     * formula.
     */
    internal val isFrontCamera: Boolean
        get() {
            val cameraId = CameraState.cameraId
            return 1 == cameraId
        }

    /**
     * Returns null for a tap beyond the view's size or a view with no size. The tap is scaled to
     * -1000..1000 on each axis, axes are swapped for a sideways camera, and a 20-unit square
     * around it is clipped to the range. Example: a tap at (540, 960) in a 1080x1920 view maps to
     * (0, 0) and gives Rect(-10, -10, 10, 10); a tap at x=1080 maps to 1000, so left is 990 and
     * right is clipped from 1010 to 1000.
     */
    private fun calculateTapArea(focusX: Float, focusY: Float,
                                 previewWidth: Int, previewHeight: Int): Rect? {
        // point out the preview size
        if (focusX > previewWidth || focusY > previewHeight
            || previewWidth <= 0 || previewHeight <= 0
        ) {
            return null
        }

        // compute the focus rect's width ratio
        val ratioWidth = focusX / previewWidth
        // compute the focus rect's height ratio
        val ratioHeight = focusY / previewHeight
        LoggerFacade.debug(
                TAG,
                TapAreaLog(focusX, focusY, previewWidth, previewHeight, ratioWidth, ratioHeight)
        )
        // map the tap point into the [-WEIGHT, WEIGHT] camera coordinates
        var startX = ratioWidth * 2 * WEIGHT - WEIGHT
        var startY = ratioHeight * 2 * WEIGHT - WEIGHT

        LoggerFacade.info(TAG, TapAreaConvertLog(startX, startY))

        // When the camera orientation is 90 or 270 the sensor axes run across the view's axes, so
        // x and y trade places; the values are swapped, not mirrored.
        if (CameraState.cameraOrientation % 180 != 0) {
            val temp = startX
            startX = startY
            startY = temp

            LoggerFacade.info(TAG, SwitchWidthHeightLog)
        }

        val area = Rect(
                max((startX - HALF_RADIUS), (-WEIGHT).toFloat()).toInt(), max((startY - HALF_RADIUS), (-WEIGHT).toFloat()).toInt(),
                min((startX + HALF_RADIUS), WEIGHT.toFloat()).toInt(), min((startY + HALF_RADIUS), WEIGHT.toFloat()).toInt())

        LoggerFacade.debug(TAG, TapAreaResultLog(area))

        return area
    }

    /**
     * True means a focus task was queued on the camera dispatcher, not that focusing finished.
     */
    private fun focusAndMeteringImpl(focusArea: Rect?): Boolean {
        // point out the focus rect
        // check the coordinator bound

        return when {
            focusArea == null -> {
                LoggerFacade.warn(TAG, FocusMeteringAfterCalcLog)
                false
            }

            !CameraUtils.isRectInBounds(focusArea, WEIGHT) -> {
                LoggerFacade.warn(TAG, FocusMeteringInvalidRectLog(focusArea))
                false
            }

            else -> {
                // once focus area is legal, then invoking camera to do manual metering
                LoggerFacade.info(TAG, FocusMeteringRectLog(focusArea))
                // invoke camera operation
                GlobalScope.launch(AppDispatchers.camera()) { focusCoroutine(this@CameraService, focusArea) }

                true
            }
        }
    }

    /**
     * Returns an empty string when no camera is held, when reading the parameters fails, or when
     * the camera reports no focus mode; the parameters are written back unchanged.
     */
    internal fun getCurrentFocusMode(): String {
        val camera = CameraState.camera
        var focusMode = ""

        if (camera != null) {
            try {
                val cameraParams = camera.parameters
                val mode = cameraParams.focusMode ?: ""
                camera.parameters = cameraParams
                focusMode = mode
            } catch (e: RuntimeException) {
                LoggerFacade.error(TAG, SyncParamsExceptionLog(e))
            }
        } else {
            LoggerFacade.warn(TAG, SyncParamsMessage("can't get camera instance"))
            Exception("can't get camera instance")
        }

        return focusMode
    }

    /**
     * Manual to metering
     *
     * @param rxrect rect of region of interest
     * @param weight the metering weight
     */
    internal fun meteringImpl(rxrect: Rect?,
                              @Size(max = 1000L, min = 1L) weight: Int): Boolean {
        // point out the rect
        LoggerFacade.debug(TAG, MeteringRectLog(rxrect, weight))
        // check the camera's capability
        if (!isSupportManualExpo()) {
            LoggerFacade.warn(TAG, MeteringUnsupportedLog)
            return false
        }
        // check the coordinator bounds
        if (rxrect == null || !CameraUtils.isRectInBounds(rxrect, weight)) {
            LoggerFacade.warn(TAG, MeteringInvalidRectLog(rxrect, weight))
            return false
        }
        // invoke camera operation
        GlobalScope.launch(AppDispatchers.camera()) { SetMeteringAreaCoroutine(rxrect, weight) }

        return true
    }

    /**
     * Zoom the camera by the given ratio
     *
     */
    private fun zoomImpl(ratio: Float): Boolean {
        val result = Ref.BooleanRef()
        GlobalScope.launch(AppDispatchers.camera()) { zoomCoroutine(result, ratio, result) }

        return result.element
    }

    /**
     * Chooses a preview size for the request, then a picture size matched to that preview, or to
     * the request when no preview size was ever found, and sets both in one parameters write. If
     * no preview size fits, mPreviewSize keeps its older value and that value steers the picture
     * choice. A RuntimeException skips the write, but sizes already stored in the fields stay.
     */
    @WorkerThread
    internal fun setPreferPreviewAndPicture(width: Int, height: Int) {
        val camera = CameraState.camera
        if (camera == null) {
            LoggerFacade.warn(TAG, SyncParamsMessage("can't get camera instance"))
            val rte = Exception("can't get camera instance")
            LoggerFacade.error(TAG, PreferParamErrorLog(rte))
            return
        }

        try {
            val cameraParams = camera.parameters
            val previewSize = CameraUtils.getPreviewSize(cameraParams, width, height)
            if (previewSize != null) {
                this.mPreviewSize = Size2(previewSize.width, previewSize.height)
                cameraParams.setPreviewSize(previewSize.width, previewSize.height)
                LoggerFacade.info(TAG, PreferPreviewSizeLog(width, height, previewSize))
            } else {
                LoggerFacade.error(TAG, PreferSizeNotFoundLog)
            }

            val pictureSize = CameraUtils.getPictureSize(
                    cameraParams,
                    if (mPreviewSize != null) mPreviewSize!!.widthValue else width,
                    if (mPreviewSize != null) mPreviewSize!!.heightValue else height
            )

            if (pictureSize != null) {
                this.mCaptureSize = Size2(pictureSize.width, pictureSize.height)
                cameraParams.setPictureSize(pictureSize.width, pictureSize.height)
                LoggerFacade.info(TAG, PreferPictureSizeLog(width, height, pictureSize))
            } else {
                LoggerFacade.error(TAG, PreferSizeMissingLog)
            }

            camera.parameters = cameraParams
        } catch (e: RuntimeException) {
            LoggerFacade.error(TAG, SyncParamsExceptionLog(e))
            LoggerFacade.error(TAG, PreferParamErrorLog(e))
        }

    }

    /**
     * LoggerFacade receives these function objects rather than strings, so each message text is
     * built when the logger calls invoke.
     */
    private class InitParametersErrorLog(private val e: Exception) : () -> String {
        override fun invoke(): String {
            return "initCameraState() >>> Exception while get parameters:$e"
        }
    }

    /**
     * Reads CameraState inside invoke, so it reports the values at the moment the message is
     * built.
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

    internal class ManualExpoSetErrorLog(private val e: Exception) : () -> String {
        override fun invoke(): String {
            return "manualExpoCompImpl() >>> Exception while set parameters:$e"
        }
    }

    private class ManualExpoCompErrorLog(private val e: RuntimeException) : () -> String {
        override fun invoke(): String {
            return "manualExposureCompensation() >>> RuntimeException while manual expo comp:$e"
        }
    }

    /**
     * Replaces any metering areas with this single area and weight in one parameters write; with
     * no camera held it only logs.
     */
    fun SetMeteringAreaCoroutine(
        area: Rect,
        weight: Int,
    ) {
        val cam = CameraState.camera ?: run {
            LoggerFacade.warn(TAG) { "asyncWithCameraParameters() >>> can't get camera instance" }
            val e = Exception("can't get camera instance")
            LoggerFacade.error(TAG, MeteringExceptionLog(e))
            return
        }

        try {
            val parameters = cam.parameters
            val metering = mutableListOf<Camera.Area>()
            val meteringArea = Camera.Area(area, weight)
            metering.add(meteringArea)
            parameters.meteringAreas = metering
            cam.parameters = parameters

        } catch (e: RuntimeException) {
            LoggerFacade.error(TAG) { "asyncWithCameraParameters() >>> Exception while getting Camera.parameters:$e" }
            LoggerFacade.error(TAG, MeteringExceptionLog(e))
        }
    }

    /**
     * Reads the sensor orientation of the current camera, falling back to 0 when the id or
     * orientation is unknown, works out the JPEG rotation, and hands both with the listener to
     * JpegPictureHandler, which gets the JPEG from Camera.takePicture. A RuntimeException while
     * starting the capture goes to callback.onFailure.
     */
    fun TakePictureCoroutine(
        onNoCamera: (() -> Unit)?,
        deviceOrientation: Int,
        callback: ResultListener?,
        jpegQuality: Int,
        scanId: Long,
        aspectRatio: Rational?
    ) {
        val cam = CameraState.camera ?: run {
            LoggerFacade.warn(TAG, MissingCameraLog)
            onNoCamera?.invoke()
            return
        }
        try {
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
            val rotation = if (isFrontCamera) {
                (FRONT_TO_NATURAL_ANGLE - deviceOrientation) % 360
            } else {
                (deviceOrientation + BACK_TO_NATURAL_ANGLE) % 360
            }
            // Rotation examples: the back camera with the device at 90 gives (90 + 90) % 360 =
            // 180; the front camera at 90 gives (270 - 90) % 360 = 180, and at 0 gives 270.
            val config = JpegPictureHandler.JpegConfig(
                rotation,
                callback,
                camOrientation,
                jpegQuality,
                scanId,
                aspectRatio,
            )

            // The shutter and raw callbacks are null, so only the JPEG stage is handled.
            cam.takePicture(null, null, JpegPictureHandler(config))

        } catch (e: RuntimeException) {
            LoggerFacade.error(TAG) { "takePicture() >>> RuntimeException while taking pictures" }
            callback?.onFailure(e)
        }
    }

    // The surface-driven form (ICameraService's string ids, sizes and flash state as live data)
    // over the same legacy camera: ids are the camera indexes.
    private val sizeMapLive = MutableLiveData<Map<String, List<Size2>>>()
    private val flashStateLive = MutableLiveData<EnumFlashLight>()
    /**
     * Refreshed only by updateHasCamera.
     */
    private var hasCamera = false
    /**
     * Null until updateCameraCount runs.
     */
    private var cameraIds: List<String>? = null
    /**
     * Set by the open callback and closeCamera, and callers can also set it through
     * setHasOpenCamera.
     */
    private var hasOpenCamera = false
    /**
     * The id openCamera opens, starting at 0; closeCamera saves the current id here before
     * releasing.
     */
    private var lastCameraId = 0
    /**
     * Chosen by changeOutputSize and applied by updateOutputSize.
     */
    private var outputSize: Size2? = null

    override fun getSizeMapLive(): LiveData<Map<String, List<Size2>>> = sizeMapLive

    override fun getFlashState(): LiveData<EnumFlashLight> = flashStateLive

    override fun updateFlash(state: EnumFlashLight) {
        // Posts the state only when setFlashMode queued it, so the live value can run ahead of the
        // hardware change.
        if (setFlashMode(state)) flashStateLive.postValue(state)
    }

    override fun getHasCamera(): Boolean = hasCamera

    override fun updateHasCamera() {
        hasCamera = cameraCount() > 0
    }

    /**
     * Checks only the CAMERA runtime permission, against the application context.
     */
    override fun isPermissionProvided(): Boolean = ContextCompat.checkSelfPermission(
        AppContextHolder.appContext, Manifest.permission.CAMERA
    ) == PackageManager.PERMISSION_GRANTED

    /**
     * Wraps the current integer id in its string form; null while no camera id is held.
     */
    override fun getMCameraDevice(): ICameraService.CameraDevice? =
        CameraState.cameraId?.let { id -> ICameraService.CameraDevice { id.toString() } }

    override fun getHasOpenCamera(): Boolean = hasOpenCamera

    override fun setHasOpenCamera(open: Boolean) {
        hasOpenCamera = open
    }

    override fun getCameraIds(): List<String>? = cameraIds

    override fun updateCameraCount() {
        // Ids are the indexes as strings: two cameras give 0 and 1.
        cameraIds = (0 until cameraCount()).map { it.toString() }
    }

    /**
     * Opens lastCameraId through the same prepare path. On success it marks the camera open, then
     * publishes the flash mode and the supported picture and preview sizes under PHOTO_SIZE and
     * PREVIEW_SIZE; postValue lets this callback publish from the camera dispatcher's thread.
     */
    override fun openCamera() {
        val cameraId = lastCameraId
        CameraState.prepareCamera(AppContextHolder.appContext, cameraId, object : OperationCallback {
            override fun onSuccess() {
                hasOpenCamera = true
                // If no camera is held by the time the callback reads it, the open is still
                // recorded but nothing is posted.
                val params = CameraState.camera?.parameters ?: return
                flashStateLive.postValue(getFlashMode())
                sizeMapLive.postValue(mapOf(
                    PHOTO_SIZE to params.supportedPictureSizes.map { Size2(it.width, it.height) },
                    PREVIEW_SIZE to params.supportedPreviewSizes.map { Size2(it.width, it.height) }
                ))
            }

            override fun onError(e: Exception?) {
                LoggerFacade.error(TAG) { "openCamera() >>> camera[$cameraId] failed: $e" }
            }
        })
    }

    override fun closeCamera() {
        // Remembers the current id so the next openCamera reopens the same camera; hasOpenCamera
        // turns false at once, while the release itself is only queued.
        CameraState.cameraId?.let { lastCameraId = it }
        CameraState.releaseCamera()
        hasOpenCamera = false
    }

    override fun changeOutputSize(sizeMap: Map<String, List<Size2>>, width: Int, height: Int) {
        // The preview size of the same orientation whose sides differ least from the surface's.
        outputSize = sizeMap[PREVIEW_SIZE]?.minByOrNull {
            // Longest side is compared with longest side whatever the orientation: for a 1080x1920
            // surface, 1920x1080 scores 0 and 1280x720 scores 640 + 360 = 1000. An empty or absent
            // preview list leaves outputSize null.
            abs(max(it.width, it.height) - max(width, height)) + abs(min(it.width, it.height) - min(width, height))
        }
    }

    override fun updateOutputSize() {
        // Nothing happens until changeOutputSize has chosen a size; the sizes are then applied on
        // the camera dispatcher.
        val size = outputSize ?: return
        GlobalScope.launch(AppDispatchers.camera()) { setPreferPreviewAndPicture(size.width, size.height) }
    }

    override fun closeBackgroundThread() {
        // The legacy camera has no thread of its own: its work runs on the shared camera dispatcher.
        LoggerFacade.info(TAG) { "closeBackgroundThread() >>> camera work stays on AppDispatchers.camera()" }
    }

    /**
     * WEIGHT bounds the camera area space to -1000..1000 per axis, the range Camera.Area
     * coordinates use.
     */
    companion object {

        private val TAG = "CameraService"

        /** Keys of getSizeMapLive(). */
        const val PHOTO_SIZE = "photo"
        const val PREVIEW_SIZE = "preview"

        /** Max manual focus region is 1000  */
        private val WEIGHT = 1000

        /** Half of focus radius should be less than WEIGHT  */
        private val HALF_RADIUS = 10

        /** The zoom ratio 100  */
        private val ZOOM_RATIO = 100.0f

        /** Exposure compensation ratio  */
        private val EXPO_COMP_RATIO = 0.75f
        /**
         * Used only by TakePictureCoroutine's rotation: the back camera adds 90 to the device
         * orientation, the front camera subtracts it from 270.
         */
        private val BACK_TO_NATURAL_ANGLE = 90
        private val FRONT_TO_NATURAL_ANGLE = 270
    }
}
