/*
 * Runs an in-app camera screen. It reads launch options from an Intent, opens and switches cameras
 * through a lazily created camera service, starts preview and capture on worker and main
 * dispatchers, and exposes the resulting state as LiveData for the screen to observe. A successful
 * capture stores the saved path and flips uiMode to PREVIEW, and resetCapture undoes that and
 * resumes the preview. Captured or picked files can then be compressed, uploaded, saved to the
 * album and turned into ImagePickResult lists on scanResults. parseIntent should run before the
 * camera is prepared, because it sets the preview size, quality, size limit and mode flags that
 * the later steps read.
 */
package app.camera2

import android.Manifest
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.location.Location
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.SurfaceHolder
import android.view.View
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base2.BaseActivity2
import app.callback6.OperationCallback
import app.callback6.ResultListener
import app.callback6.Size2
import app.common.LazyFactory
import app.AppContextHolder
import app.error5.ErrorReporter
import app.location3.LocationRepoDispatcher
import app.log.LoggerFacade
import app.mediapicker.ImagePickResult
import ntp.Clock2
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import com.dalveren.foody.camera.service.EnumCameraTip
import com.dalveren.foody.camera.service.EnumFlashLight
import com.dalveren.foody.camera.service.ICameraService
import dispatcher.AppDispatchers
import imageupload.ImageUploader
import app.mms.MmsUploadHelper
import app.mms.MmsUploader
import com.dalveren.foody.camera.impl.CameraService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.PermissionUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import androidx.lifecycle.Observer
import app.base2.isFileReadable
import app.callback6.CameraServiceFinder
import app.servicelocator.ServiceLoader
import kotlin.jvm.internal.Ref
import app.device5.AlbumHelper
import app.callback6.CameraException
import geo.poi.GeoRepository

/**
 * Implements CameraModule by forwarding preferSize, previewSize and release to its own methods.
 * The settings fields below hold defaults until parseIntent replaces them.
 */
class CameraViewModel : ViewModel(), CameraModule {
    /**
     * Holds the coroutine started by checkPermissions or restartCamera. checkPermissions launches
     * a new one only when this is null or no longer active, and cancelCameraJob cancels it and
     * clears it.
     */
    private var cameraJob: Job? = null

    /**
     * Upload needs both this flag and a real business ID: isUploadEnabled is true only when
     * uploadToMms is true and mmsBizId is not -1.
     */
    private var uploadToMms = false
    private var mmsBizId: Int = -1
    private var watermarkEnabled = false
    private var serviceType: Int? = null

    /**
     * Passed to takePicture as the JPEG quality. parseIntent replaces it only with values from 0
     * to 100.
     */
    private var compressQuality: Int = 80
    /**
     * 2 × 1024 × 1024 = 2097152 bytes, the same default that parseIntent uses for max_file_size.
     */
    private var maxFileSize: Long = 2L * 1024 * 1024
    private var faceRecognitionMode = false

    /**
     * The requested size returned by preferSize. parseIntent replaces it with prefer_width ×
     * prefer_height.
     */
    private var previewSize: Size2 = Size2(720, 960)

    private var imageFile: File? = null
    private var saveToAlbum = true

    /**
     * Created on first access. The value can be null, so every method checks it before use and
     * logs or fails when it is null.
     */
    private val cameraService = LazyFactory.create { ICameraService.create() }

    override fun preferSize(): Size2 = getPreviewSize()

    /**
     * Returns the size the service actually uses, or null when there is no service. preferSize
     * instead returns the requested size.
     */
    override fun previewSize(): Size2? = getPreviewSizeAsync()

    override fun release() = onDestroy()

    fun getPreviewSize(): Size2 {
        return previewSize
    }

    @AnyThread
    fun getPreviewSizeAsync(): Size2? {
        return cameraService.value?.previewSize
    }

    /**
     * Runs on the worker dispatcher and returns the Job so the caller can cancel a preview start
     * that is still in progress. The existing preview is paused before the new one starts, so the
     * old preview and the new one never run together.
     */
    override fun startPreview(
        context: Context,
        surfaceHolder: SurfaceHolder,
        width: Int, height: Int,
        onPreview: () -> Unit
    ): Job {
        return viewModelScope.launch(AppDispatchers.worker()) {
            val service = cameraService.value
            // With no service the job ends early and previewRunning keeps whatever value it had.
            if (service == null) {
                LoggerFacade.warn(
                    TAG,
                    { "startPreview() >>> failed to startCamera because cameraService is null !" })
                return@launch
            }
            withContext(AppDispatchers.main()) {
                // Marks the preview as stopped while it restarts, which turns switchEnabled off
                // until the new preview has started.
                previewRunning.postValue(false)
            }
            service.pausePreview()
            service.startPreview(context, surfaceHolder, width, height, onPreview)
            withContext(AppDispatchers.main()) {
                previewRunning.postValue(true)
            }
            LoggerFacade.info(TAG, { "onPreviewStarted() >>> size[ $width * $height ]" })
        }
    }

    /**
     * The camera job is cancelled first so a pending prepare cannot resume after the preview is
     * stopped. cameraBusy is reset through a main-thread coroutine, while previewRunning uses
     * postValue because this method may run off the main thread.
     */
    @WorkerThread
    fun onDestroy() {
        cancelCameraJob()
        viewModelScope.launch(AppDispatchers.main()) {
            cameraBusy.postValue(false)
        }

        val cameraService = this.cameraService.value
        if (cameraService == null) {
            LoggerFacade.warn(TAG, { "onDestroy() >>> CameraService is null !" })
            return
        }
        cameraService.stopPreview()
        previewRunning.postValue(false)
        LoggerFacade.info(TAG, { "onDestroy() >>> release Camera !" })
    }

    /**
     * PICTURE while the user is taking a photo. takePicture switches it to PREVIEW once a picture
     * is saved, and resetCapture switches it back.
     */
    private val uiMode = MutableLiveData(EnumCameraActivityUiMode.PICTURE)
    val uiModeLive: LiveData<EnumCameraActivityUiMode> = uiMode
    private val flashMode = MutableLiveData(EnumFlashLight.NONE)
    val flashModeLive: LiveData<EnumFlashLight> = flashMode
    /**
     * Starts with the same resource value that getFlashIconRes returns for modes other than ON and
     * AUTO.
     */
    private val flashIcon = MutableLiveData(2131232382)
    val flashIconLive: LiveData<Int> = flashIcon
    private val cameraCount = MutableLiveData<Int>()
    val cameraCountLive: LiveData<Int> = cameraCount
    private val cameraFacing = MutableLiveData<Int>()
    val cameraFacingLive: LiveData<Int> = cameraFacing

    private var cameraBusy = MutableLiveData(false)
    private var previewRunning = MutableLiveData(false)

    // the switch is enabled only while the camera is idle and the preview runs
    private val switchEnabled = MediatorLiveData<Boolean>().also { data ->
        data.value = false
        // Each source reads the other's current value, so both branches compute the same result.
        // For example, busy=false and running=true gives true; a later busy=true gives false.
        data.addSource(cameraBusy) { busy ->
            data.value = busy != true && previewRunning.value == true
        }
        data.addSource(previewRunning) { running ->
            data.value = running == true && cameraBusy.value != true
        }
    }
    val switchEnabledLive: LiveData<Boolean> = switchEnabled
    private val savedPath = MutableLiveData<String>()
    val savedPathLive: LiveData<String> = savedPath
    private val showGalleryLive = MutableLiveData(false)
    val showGalleryShowLive: LiveData<Boolean> = showGalleryLive
    /**
     * Stays null until loadLocationInfo finishes. addWatermark returns null while it is null, and
     * resetCapture clears it again.
     */
    private val photoInfo = MutableLiveData<WatermarkInfo>(null)
    val photoInfoLive: LiveData<WatermarkInfo> = photoInfo

    private val loading = MutableLiveData(false)
    val loadingLive: LiveData<Boolean> = loading
    /**
     * Mirrors the show_face_recognition_mode extra. parseIntent also copies it into
     * faceRecognitionMode.
     */
    private val enabled = MutableLiveData(false)
    val enabledLive: LiveData<Boolean> = enabled

    /**
     * takePicture reads this zoom value, and 0 is used when it is unset. It is exposed as
     * MutableLiveData so the screen can write to it.
     */
    private val zoom = MutableLiveData(0)
    val zoomData: MutableLiveData<Int>
        get() = zoom

    /**
     * Set to true when a camera prepare or switch returns success(true). A success(false) result
     * leaves it untouched.
     */
    private var captureSuccess = MutableLiveData<Boolean>()
    var captureSuccessLive: LiveData<Boolean> = captureSuccess
        private set
    private var captureError = MutableLiveData<Throwable>()
    var captureErrorLive: LiveData<Throwable> = captureError
        private set

    /**
     * Receives the ImagePickResult lists built by processFiles and uploadPicturesJob, or a failure
     * when an upload fails.
     */
    private val scanResults = MutableLiveData<Result<List<ImagePickResult>>>()
    val scanResultsLive: LiveData<Result<List<ImagePickResult>>>
        get() = scanResults

    private var tipMessage = MutableLiveData<String>()
    val tipMessageLive: MutableLiveData<String> = tipMessage

    private val tip = MutableLiveData(EnumCameraTip.NONE)
    val tipLive: LiveData<EnumCameraTip> = tip
    private val tipIcon = MutableLiveData(2131231880)
    val tipIconLive: LiveData<Int> = tipIcon

    fun isSavePhotoToAlbum(): Boolean = this.saveToAlbum

    /**
     * Must run on the main thread because it sets LiveData values directly. A null intent resets
     * the flags and preview size to their defaults, but compressQuality, maxFileSize and
     * serviceType keep their current values.
     */
    @MainThread
    fun parseIntent(intent: Intent?) {
        showGalleryLive.value = intent?.getBooleanExtra("show_gallery", false) ?: false
        enabled.value = intent?.getBooleanExtra("show_face_recognition_mode", false) ?: false

        saveToAlbum = intent?.getBooleanExtra("save_to_album", true) ?: true
        uploadToMms = intent?.getBooleanExtra("upload_to_mms", false) ?: false
        this.mmsBizId = if (intent == null) -1 else intent.getIntExtra("mms_biz_id", -1)

        // Read later by prepareCamera, which forces camera ID 1 while this is true.
        faceRecognitionMode = enabled.value ?: false
        this.watermarkEnabled = intent?.getBooleanExtra("add_watermark", false) ?: false
        val width = intent?.getIntExtra("prefer_width", 720) ?: 720
        val height = intent?.getIntExtra("prefer_height", 960) ?: 960
        this.previewSize = Size2(width, height)

        // Out-of-range input is ignored. For example, compress_quality=150 fails takeIf and
        // compressQuality stays at 80, or at its previous value.
        intent?.getIntExtra("compress_quality", 80)
            ?.takeIf { it in 0..100 }
            ?.let { this.compressQuality = it }
        if (intent != null) {
            this.maxFileSize = intent.getLongExtra("max_file_size", 2097152L)
        }
        // Only positive values are stored. A 0 or the -1 default leaves serviceType null, or at
        // its earlier value.
        val serviceType = intent?.getIntExtra("service_type", -1) ?: -1
        if (serviceType > 0) {
            this.serviceType = serviceType
        }

        // An empty string still becomes the tip message, but only a non-empty one opens the tip.
        // tip is set directly here, so tipIcon is not updated by this step.
        val tipBannerMsg = intent?.getStringExtra("tips")
        if (tipBannerMsg != null) {
            this.tipMessage.value = tipBannerMsg
            if (tipBannerMsg.isNotEmpty()) {
                tip.value = EnumCameraTip.OPEN
            }
        }
        LoggerFacade.info(TAG, {
            "parseBundle() >>> " +
                    "prefer size[${previewSize.width} * ${previewSize.height}], " +
                    "qua[${this.compressQuality}], maxFileSize[${maxFileSize}] "
        })
    }

    /**
     * Updates the tip state and its icon together so the two never disagree.
     */
    private fun setTip(livedata: MutableLiveData<EnumCameraTip>, value: EnumCameraTip) {
        livedata.value = value
        tipIcon.value = getTipIconRes(value)
    }

    /**
     * Only an OPEN tip is closed. A NONE tip stays NONE.
     */
    private fun closeTipIfOpen() {
        if (tip.value == EnumCameraTip.OPEN) {
            setTip(tip, EnumCameraTip.CLOSE)
        }
    }

    /**
     * Uses postValue, so it can be called from any thread. The return value tells whether a
     * service existed, and previewRunning becomes false in both cases.
     */
    private fun pausePreview(): Boolean {
        val cameraService = cameraService.value
        return if (cameraService != null) {
            LoggerFacade.info(TAG, { "pausePreview()" })
            cameraService.pausePreview()
            previewRunning.postValue(false)
            true
        } else {
            LoggerFacade.error(TAG, { "pausePreview() >>> failed to find cameraService !" })
            previewRunning.postValue(false)
            false
        }
    }

    /**
     * @see [pausePreview]
     */
    private fun resumePreview(): Boolean {
        val cameraService = cameraService.value
        return if (cameraService != null) {
            LoggerFacade.info(TAG, { "resumePreview()" })
            cameraService.resumePreview()
            previewRunning.postValue(true)
            true
        } else {
            LoggerFacade.error(TAG, { "resumePreview() >>> failed to find cameraService !" })
            previewRunning.postValue(false)
            false
        }
    }

    /**
     * The deletion runs on GlobalScope with the path captured in the lambda. It therefore still
     * finishes after savedPath is cleared just below, and after the ViewModel is gone. Only the
     * media store row is deleted here, not the file itself.
     */
    @MainThread
    fun resetCapture() {
        LoggerFacade.info(TAG, { "resetCapture() >>> restore picture !" })
        uiMode.value = EnumCameraActivityUiMode.PICTURE
        savedPath.value?.let {
            GlobalScope.launch(AppDispatchers.io()) {
                if (!deleteFromMediaStore(File(it))) {
                    LoggerFacade.warn(
                        TAG,
                        { "resetCapture() >>> failed to delete last-Created pic[$it] !" })
                }
            }
        }
        savedPath.value = null
        photoInfo.value = null
        resumePreview()
    }

    /**
     * Starts camera preparation unless a camera job is still active. A success(true) result sets
     * captureSuccess. A success(false) result, meaning a picture is already being previewed, does
     * nothing. Any failure, including missing permission, falls back to the system camera app
     * through ACTION_IMAGE_CAPTURE with request code 235.
     */
    @MainThread
    fun checkPermissions(
        activity: BaseActivity2,
        widgets: CameraPreviewOverlay
    ) {
        val createCameraJob = cameraJob
        if (createCameraJob == null || !createCameraJob.isActive) {
            LoggerFacade.debug(TAG, { "checkPermissions() >>> start to createPreviewCameraJob !" })
            cameraJob = viewModelScope.launch(AppDispatchers.main()) {
                val createCameraJobResult = prepareCamera(activity, widgets)
                if (createCameraJobResult.isSuccess) {
                    if (createCameraJobResult.getOrNull() == true) {
                        captureSuccess.value = true
                    }
                } else {
                    val realCamera = cameraService.value
                    // The fallback needs the service to create the output file. Without a service,
                    // the prepare error is reported as it is.
                    if (null == realCamera) {
                        LoggerFacade.debug(
                            TAG,
                            { "checkPermissions() >>> realCamera is null, prepareCamera occurs error !" })
                        captureError.value = createCameraJobResult.exceptionOrNull()
                        return@launch
                    }
                    // The empty file is remembered in imageFile so that whoever handles result 235
                    // can read the photo through getImageFile.
                    val imageFile = realCamera.createEmptyImageFile()
                    if (imageFile == null) {
                        LoggerFacade.debug(TAG, { "checkPermissions() >>> it's empty file !" })
                        captureError.value = createCameraJobResult.exceptionOrNull()
                    } else {
                        this@CameraViewModel.imageFile = imageFile

                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        val theFileUri: Uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.flags =
                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                            theFileUri = FileProvider.getUriForFile(
                                activity,
                                AppContextHolder.accessor.getAppContext().packageName + ".fileprovider.imagefile",
                                imageFile
                            )
                        } else {
                            theFileUri = Uri.fromFile(imageFile)
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, theFileUri)
                        // A null result means no installed app handles image capture, and that
                        // becomes the capture error.
                        if (intent.resolveActivity(activity.packageManager) != null) {
                            LoggerFacade.info(
                                TAG,
                                { "checkPermissions() >>> ready to launch ACTION_IMAGE_CAPTURE intent !" })
                            activity.startActivityForResult(
                                intent,
                                235
                            )
                        } else {
                            captureError.value =
                                Exception("can not find resolve Activity ACTION_IMAGE_CAPTURE")
                        }
                    }
                }
            }
        } else {
            LoggerFacade.warn(
                TAG,
                { "checkPermissions() >>> createCameraJob is null or active[${cameraJob?.isActive}]" })
        }
    }

    /**
     * Unlike checkPermissions, this cancels any running camera job and always starts a new one. It
     * uses openCamera, which moves to the next camera. A failure goes straight to captureError,
     * with no system-camera fallback.
     */
    @MainThread
    fun restartCamera(activity: BaseActivity2, widgets: CameraPreviewOverlay) {
        cancelCameraJob()
        cameraJob = viewModelScope.launch(AppDispatchers.main()) {
            val createCameraJobResult = openCamera(activity, widgets)
            if (createCameraJobResult.isSuccess) {
                if (createCameraJobResult.getOrNull() == true) {
                    captureSuccess.value = true
                }
            } else {
                captureError.value = createCameraJobResult.exceptionOrNull()
            }
        }
    }

    private fun cancelCameraJob() {
        cameraJob?.cancel()
        cameraJob = null
    }

    /**
     * The failure results are CameraPermissionException without camera permission and a plain
     * Exception when no service exists. success(false) is returned while a captured picture is in
     * PREVIEW. Otherwise the result of createCamera is returned.
     */
    @MainThread
    suspend fun prepareCamera(
        activity: BaseActivity2,
        widgets: CameraPreviewOverlay
    ): Result<Boolean> {
        /* specify that Camera Permission is indispensable */
        if (!PermissionUtils.hasPermission(
                activity,
                Manifest.permission.CAMERA
            )
        ) {
            LoggerFacade.error(TAG, { "openCamera() >>> no permission, just return !" })
            return Result.failure(CameraPermissionException())
        }
        // Both flags are reset before opening, so switchEnabled stays false until a preview is
        // reported running again.
        cameraBusy.postValue(false)
        previewRunning.postValue(false)
        if (EnumCameraActivityUiMode.PREVIEW == uiMode.value) {
            LoggerFacade.debug(TAG, { "openCamera() >>> is previewing, just return !" })
            return Result.success(false)
        }

        val realCamera = cameraService.value
        if (realCamera == null) {
            val message = "fail to create Camera implement"
            LoggerFacade.error(TAG, { "openCamera() >>> $message, just return !" })
            return Result.failure(Exception(message))
        }
        // Published so the screen can react to how many cameras exist.
        cameraCount.value = realCamera.cameraCount()

        widgets.removeSurfaceViewDecorator()

        // Keeps the last used camera ID. On the first open it asks the service for a starting ID
        // by passing null.
        val targetCameraID = cameraFacingLive.value ?: realCamera.getNextCameraID(null)

        // face recognition mode always opens camera 1
        val realTargetFacing = if (faceRecognitionMode) 1 else targetCameraID
        return createCamera(
            activity,
            realCamera,
            realTargetFacing
        )
    }

    /**
     * Switches to the next camera after the current cameraFacing. At least two cameras are needed;
     * for example, cameraCount()=1 returns a failure without touching the current camera.
     */
    @MainThread
    suspend fun openCamera(
        activity: BaseActivity2,
        widgets: CameraPreviewOverlay
    ): Result<Boolean> {
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
            LoggerFacade.error(TAG, { "openCamera() >>> no permission, just return !" })
            return Result.failure(CameraPermissionException())
        }
        cameraBusy.postValue(false)
        previewRunning.postValue(false)
        widgets.removeSurfaceViewDecorator()

        val realCamera = cameraService.value
        if (realCamera == null) {
            val message = "fail to create Camera implement"
            LoggerFacade.error(TAG, { "openCamera() >>> $message !" })
            return Result.failure(Exception(message))
        }
        if (realCamera.cameraCount() <= 1) {
            val message = "Camera count less than 2"
            LoggerFacade.error(TAG, { "openCamera() >>> $message !" })
            return Result.failure(Exception(message))
        }
        val targetCameraID = realCamera.getNextCameraID(cameraFacingLive.value)
        return createCamera(activity, realCamera, targetCameraID)
    }

    /**
     * Turns the callback-based prepare into a suspend call. cameraFacing is set before prepare, so
     * it already shows the target ID even if prepare then fails. Both callbacks resume the
     * continuation from a main-thread coroutine in viewModelScope.
     */
    @MainThread
    private suspend fun createCamera(
        activity: BaseActivity2,
        realCamera: ICameraService,
        targetFacing: Int
    ):
            Result<Boolean> {
        return suspendCancellableCoroutine {
            realCamera.stopPreview()
            LoggerFacade.info(
                TAG,
                { "createCamera() >>> cameras.count[${cameraCount.value}] last.facing[${cameraFacingLive.value}] new.facing[$targetFacing]" })
            cameraFacing.value = targetFacing
            realCamera.prepare(activity, targetFacing, object : OperationCallback {
                override fun onSuccess() {
                    LoggerFacade.info(
                        TAG,
                        { "createCamera() >>> new camera prepared, start to startPreview() !" })
                    viewModelScope.launch(AppDispatchers.main()) {
                        // The flash mode is reapplied to the newly prepared camera before success
                        // is reported, so the chosen flash setting carries over when the camera
                        // changes.
                        applyFlashMode(realCamera)

                        it.resume(Result.success(true))
                    }
                }

                override fun onError(e: Exception?) {
                    LoggerFacade.error(TAG, { "createCamera() >>> onError $e !" })
                    viewModelScope.launch(AppDispatchers.main()) {
                        // A null error is replaced with an IllegalStateException, so a failed
                        // result always holds an exception.
                        it.resume(Result.failure(e ?: IllegalStateException("fail to prepare Camera")))
                    }
                }
            })
        }
    }

    /**
     * Returns false only when there is no camera service. true means only that the request was
     * sent; the outcome arrives later through the listener. Setting previewRunning to false first
     * disables the switch while the capture runs.
     */
    @MainThread
    fun takePicture(): Boolean {
        previewRunning.postValue(false)
        val cameraService = cameraService.value
        if (cameraService == null) {
            LoggerFacade.error(TAG, { "onClick() take picture failed !" })
            return false
        }

        val currentZoom = zoom.value ?: 0

        val callback = object : ResultListener {
            @AnyThread
            override fun onResult(photoPathResult: String?) {
                LoggerFacade.debug(
                    TAG,
                    { "onPictureSavedSuccess() >>> picture path[$photoPathResult]" })
                viewModelScope.launch(AppDispatchers.main()) {
                    savedPath.value = photoPathResult
                    loading.value = false
                    uiMode.value = EnumCameraActivityUiMode.PREVIEW
                }
            }

            @AnyThread
            override fun onFailure(e: Throwable) {
                LoggerFacade.debug(
                    TAG,
                    { "onPictureSavedFailure() >>> $e !" })
                viewModelScope.launch(AppDispatchers.main()) {
                    loading.value = false
                    resumePreview()
                    captureError.value = e
                }
            }
        }

        // The quality and size limit come from parseIntent or from the defaults of 80 and 2097152
        // bytes.
        cameraService.takePicture(
            currentZoom,
            callback,
            compressQuality,
            maxFileSize
        )

        LoggerFacade.debug(TAG, { "onClick() >>> disable take picture  !" })
        return true
    }

    /**
     * When flag is true, the paths are replaced by the upload results, unless the upload returns
     * null, in which case the original paths are kept. Each result pairs a path with the input
     * path at the same index, or with itself when there is no input at that index. For example,
     * inputs [a, b] with upload result [x] give one result for x with original a.
     */
    fun processFiles(filePath: Array<String>, flag: Boolean) {
        var paths = filePath
        viewModelScope.launch(AppDispatchers.io()) {
            if (flag) {
                compressFiles(paths)?.let { paths = it.toTypedArray() }
            }
            val results = paths.mapIndexed { index, path ->
                createPhotoInfo(path, filePath.getOrElse(index) { path })
            }
            // postValue is used because this runs on the IO dispatcher.
            scanResults.postValue(Result.success(results))
        }
    }

    fun setImageFile(imageFile: File) {
        this.imageFile = imageFile
    }

    fun getImageFile(): File? = this.imageFile

    /**
     * Sends the files through the MmsUploadHelper task for mmsBizId and returns its list of
     * strings. On failure the error is logged and null is returned.
     */
    private suspend fun compressFiles(localUrlList: Array<String>): List<String>? {
        val result = with(MmsUploader) {
            MmsUploadHelper.createTask(mmsBizId).uploadFiles(
                mmsBizId,
                localUrlList
            )
        }
        return result.onFailure { t: Throwable ->
            LoggerFacade.error(TAG, { "compressFiles() >>> fail compressFiles() $t !" })
        }.getOrNull()
    }

    /**
     * Returns the flash mode that is in effect after the call. With no service, NONE is returned
     * and nothing changes. When the next mode equals the current one, or the service rejects the
     * new mode, the old mode is returned and the LiveData stays unchanged.
     */
    @MainThread
    fun toggleFlashMode(): EnumFlashLight {
        val cameraService = this.cameraService.value ?: return EnumFlashLight.NONE
        val oldFlashMode = cameraService.flashMode
        val newFlashMode = cameraService.getNextFlashMode(oldFlashMode)
        if (oldFlashMode == newFlashMode) {
            LoggerFacade.error(TAG, { "toggleFlashMode() >>> fail to switch from Flash type[$oldFlashMode] to[$newFlashMode], maybe it's the same with last type !" })
            return oldFlashMode
        } else {
            val ok = cameraService.setFlashMode(newFlashMode)
            return if (ok) {
                setFlashLight(flashMode, newFlashMode)
                LoggerFacade.info(
                    TAG,
                    { "toggleFlashMode() >>> switch from Flash type[$oldFlashMode] to[$newFlashMode]" })
                newFlashMode
            } else {
                LoggerFacade.error(TAG, { "toggleFlashMode() >>> fail to switch from Flash type[$oldFlashMode] to[$newFlashMode] !" })
                oldFlashMode
            }
        }
    }

    /**
     * Only CLOSE opens the tip. OPEN and NONE both go to CLOSE.
     */
    fun toggleTip() {
        if (tip.value == EnumCameraTip.CLOSE) {
            setTip(tip, EnumCameraTip.OPEN)
        } else {
            setTip(tip, EnumCameraTip.CLOSE)
        }
    }

    /**
     * Updates the flash mode and its icon together.
     */
    private fun setFlashLight(livedata: MutableLiveData<EnumFlashLight>, value: EnumFlashLight) {
        LoggerFacade.debug(TAG, { "setFlashLight() >>> [$value] !" })
        livedata.value = value
        flashIcon.value = getFlashIconRes(value)
    }

    /**
     * ON and AUTO each have their own icon. Every other mode shares the default icon.
     */
    private fun getFlashIconRes(light: EnumFlashLight): Int {
        return when (light) {
            EnumFlashLight.ON -> 2131232383
            EnumFlashLight.AUTO -> 2131232381
            else -> 2131232382
        }
    }

    /**
     * Only OPEN has its own icon. CLOSE and NONE share the other one.
     */
    private fun getTipIconRes(tip: EnumCameraTip): Int {
        return when (tip) {
            EnumCameraTip.OPEN -> 2131231880
            else -> 2131231878
        }
    }

    fun isWatermarkEnabled() = watermarkEnabled

    /** The saved picture's path, as PictureSetPathCoroutine sets it. */
    fun getTipTextData(): MutableLiveData<String> = savedPath

    /** The UI mode that a saved picture switches to PREVIEW. */
    fun captureSuccess(): MutableLiveData<EnumCameraActivityUiMode> = uiMode

    fun captureError(): MutableLiveData<Throwable> = captureError

    @MainThread
    fun onPictureSaved() {
        loading.value = false
    }

    /** A failed save ends loading and goes back to taking a picture. */
    @MainThread
    fun resetState() {
        loading.value = false
        resetCapture()
    }

    /**
     * Returns null when watermarking is off or no WatermarkInfo has loaded yet, and the caller
     * should then keep the original picture path.
     */
    @WorkerThread
    fun addWatermark(
        picturePath: String,
        watermarkView: View
    ): String? {
        if (!isWatermarkEnabled() || photoInfoLive.value == null) {
            return null
        }

        return WatermarkUtils.createWatermarkedPath(picturePath, watermarkView)
    }

    /**
     * inJustDecodeBounds reads only the image size without decoding the pixels. If the file cannot
     * be decoded, BitmapFactory leaves outWidth and outHeight at -1, which gives the same -1 × -1
     * size as the exception branch. The MIME type is always image/jpeg.
     */
    private fun createPhotoInfo(filePath: String, originalPath: String): ImagePickResult {
        val pictureSize = try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, options)
            Size2(
                options.outWidth,
                options.outHeight
            )
        } catch (e: Exception) {
            LoggerFacade.error(TAG, { "createPhotoInfo() >>> decode [$filePath] err: $e !" })
            Size2(-1, -1)
        }
        val (width, height) = pictureSize
        val uri = Uri.fromFile(File(filePath))
        return ImagePickResult(
            filePath,
            0L,
            0,
            1,
            "image/jpeg",
            width,
            height,
            originalPath,
            uri
        )
    }

    /**
     * A camera without flash is shown as NONE. Otherwise the service's current mode is set again
     * on the new camera, and the LiveData changes only if the service accepts it.
     */
    private fun applyFlashMode(cameraService: ICameraService) {
        if (!cameraService.isSupportFlash) {
            setFlashLight(flashMode, EnumFlashLight.NONE)
        } else {
            val oldFlashMode = cameraService.flashMode
            if (cameraService.setFlashMode(oldFlashMode)) {
                setFlashLight(flashMode, oldFlashMode)
            }
        }
    }

    fun isUploadEnabled(): Boolean {
        return uploadToMms && mmsBizId != -1
    }

    /**
     * Deletes the media store row whose _data column equals the file path. It returns true only
     * when at least one row was removed. A missing provider client is sent to ErrorReporter and
     * gives false.
     */
    private fun deleteFromMediaStore(file: File): Boolean {
        val client: ContentProviderClient? = AppContextHolder.accessor.getAppContext().contentResolver
            .acquireContentProviderClient(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        var deleted = false
        if (client != null) {
            // The path is bound as the argument and compared for an exact match. A throw is
            // turned into -1, so it counts as not deleted.
            val count = runCatching {
                client.delete(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "_data = ?",
                    arrayOf(file.path)
                )
            }.getOrElse { e ->
                LoggerFacade.error(TAG, { "deleteFromMediaStore() >>> fail to delete: $e !" })
                -1
            }
            // A count of 0 means no row had that path, and -1 means the delete threw. Neither
            // counts as deleted.
            if (count > 0) {
                deleted = true
            }
            // close() only exists from Android N on, so older versions use release() instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                client.close()
            } else {
                client.release()
            }
        } else {
            LoggerFacade.warn(TAG, { "deleteFromMediaStore() >>> fail to fetch ContentProviderClient !" })
            ErrorReporter.report(
                IllegalArgumentException(
                    "fail to fetch ContentProviderClient while insert, maybe Unknown URL:" +
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
            )
        }
        return deleted
    }

    fun getServiceType(): Int? {
        return serviceType
    }

    fun getCompressQuality(): Int {
        return compressQuality
    }

    /**
     * Uses the app clock, the default locale and the default time zone. The pattern gives the day,
     * the full month name, the year, 24-hour time and a zone abbreviation.
     */
    private fun formatTimestamp(): String {
        val timestamp = Clock2.instance.now()
        val date = Date(timestamp)
        val format = SimpleDateFormat("dd-MMMM-yyyy HH:mm:ss z", Locale.getDefault())
        format.timeZone = TimeZone.getDefault()
        return format.format(date)
    }

    /**
     * Latitude comes first, then longitude, separated by a comma.
     */
    private fun formatLocation(location: Location): String {
        return "${location.latitude}, ${location.longitude}"
    }

    /* load time / location / address for the watermark */
    fun loadLocationInfo() {
        viewModelScope.launch(AppDispatchers.main()) {
            loading.value = true
            val watermarkInfo = WatermarkInfo().apply {
                time = formatTimestamp()
                val location = LocationRepoDispatcher.getLocationWithTimeout(
                    true,
                    TimeUnit.MINUTES.toNanos(2)
                )
                if (location != null) {
                    LoggerFacade.info(TAG, { "loadLocationInfo() >>> SUCCESS !" })
                    this.location = formatLocation(location)
                    address = fetchAddress(location)
                    locationDetail = location
                } else {
                    LoggerFacade.warn(
                        TAG,
                        { "loadLocationInfo() >>> FAIL to fetch location !" })
                }
            }
            photoInfo.value = watermarkInfo
            loading.value = false
        }
    }

    fun getMaxFileSize(): Long {
        return maxFileSize
    }

    /**
     * Returned by prepareCamera and openCamera when camera permission is missing. checkPermissions
     * then falls back to the system camera app.
     */
    class CameraPermissionException : Exception() {
        override val message: String
            get() = "can not grant Camera permission"
    }

    /**
     * Fixed message suppliers in the lambda form that LoggerFacade accepts.
     */
    object RestorePictureLog : Function0<String> {
        override fun invoke(): String {
            return "restorePicture() >>> "
        }
    }

    object ResumePreviewLog : Function0<String> {
        override fun invoke(): String {
            return "resumeCameraPreview() >>> invoke"
        }
    }

    object ResumePreviewMissingCameraLog : Function0<String> {
        override fun invoke(): String {
            return "resumeCameraPreview() >>> missing Camera implement instance"
        }
    }

    object NoPermissionLog : Function0<String> {
        override fun invoke(): String {
            return "createCamera() >>> no camera permission"
        }
    }

    object PreviewingLog : Function0<String> {
        override fun invoke(): String {
            return "createCamera() >>> previewing, do nothing"
        }
    }

    object StartCreateCameraLog : Function0<String> {
        override fun invoke(): String {
            return "startCreateCameraJob"
        }
    }

    /**
     * Sets data to true only when the argument is true and previewRunning is currently true.
     */
    class TriggerEnableFromCamera(
        private val data: MediatorLiveData<Boolean>,
        private val viewModel: CameraViewModel
    ) : Function1<Boolean, Unit> {
        override fun invoke(available: Boolean) {
            update(available)
        }

        fun update(surProduceAvailable: Boolean) {
            data.value =
                surProduceAvailable && (viewModel.previewRunning.value ?: false)
            LoggerFacade.debug("CameraViewModule") {
                "_triggerEnable.update() >>> surface[${viewModel.cameraBusy.value}] camera[${viewModel.previewRunning.value}]"
            }
        }
    }

    /**
     * Sets data to the argument combined with the current cameraBusy value; a null value counts as
     * false.
     */
    class TriggerEnableFromSurface(
        private val data: MediatorLiveData<Boolean>,
        private val viewModel: CameraViewModel
    ) : Function1<Boolean, Unit> {
        override fun invoke(available: Boolean) {
            update(available)
        }

        fun update(cameraCreated: Boolean) {
            data.value =
                cameraCreated && (viewModel.cameraBusy.value ?: false)
            LoggerFacade.debug(
                "CameraViewModule"
            ) {
                "_triggerEnable.update() >>> surface[${viewModel.cameraBusy.value}] camera[${viewModel.previewRunning.value}]"
            }
        }
    }

    /**
     * Returns whatever CameraServiceFinder finds, which may be null.
     */
    object CameraServiceProvider : Function0<ICameraService?> {
        override fun invoke(): ICameraService? {
            return CameraServiceFinder.findCameraService()
        }
    }

    /**
     * Equality and hash follow the wrapped function. Two adapters created separately around the
     * same function therefore match each other in equality-based lookups.
     */
    class LiveDataObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?> {
        override fun equals(other: Any?): Boolean {
            return other is LiveDataObserverAdapter && this.function == other.function
        }

        override fun hashCode(): Int {
            return this.function.hashCode()
        }

        override fun onChanged(value: Any?) {
            function(value)
        }
    }

    /**
     * Shows loading, optionally compresses, uploads when enabled, saves to the album, then posts
     * the results. pictures is a shared reference: with compress=false the caller must already
     * have set pictures.element, and with compress=true the caller sees the compressed array
     * afterwards.
     */
    suspend fun uploadPicturesJob(
        compress: Boolean,
        pictures: Ref.ObjectRef<Array<String>>,
        originPictureArr: Array<out String>
    ) {
        withContext(AppDispatchers.main()) {
            loading.value = true
        }
        // 压缩阈值为2M
        if (compress) {
            // The service is looked up once per file. A missing service or a null result drops
            // that file, so three originals with one failure give two pictures.
            pictures.element = originPictureArr.mapNotNull {
                val service: ICameraService? = ServiceLoader.getService(ICameraService::class.java)
                service?.compressPicture(it, 2097152L)
            }.toTypedArray()
        }
        val compressPictures = pictures.element
        // 开启上传到mms时，上传失败则不进行后续操作
        val isUploadToMms = isUploadEnabled()
        val mmsUploadResult: Ref.ObjectRef<List<String?>?> =
            Ref.ObjectRef<List<String?>?>()
        // An empty upload result is treated the same as a failed one: loading ends, a failure is
        // posted and the pictures are not saved.
        if (isUploadToMms) {
            mmsUploadResult.element = compressFiles(compressPictures)
            val uploadResults: List<String?>? = mmsUploadResult.element
            if (uploadResults == null || uploadResults.isEmpty()) {
                // upload failed
                withContext(AppDispatchers.main()) {
                    loading.value = false
                    scanResults.value =
                        Result.failure(Exception("Upload to mms failed"))
                }
                return
            }
        }

        // save to album
        if (isSavePhotoToAlbum()) {
            // Album saving happens only after any upload has succeeded and before the results are
            // built.
            compressPictures.forEach {
                AlbumHelper.saveImage(it)
            }
        }
        // end of save to album

        // 构建返回图片结果
        val data =
            compressPictures.mapIndexed { index, savePic ->
                createPhotoInfo(savePic, mmsUploadResult.element?.getOrNull(index) ?: savePic)
            }
        // end of 构建返回图片结果
        withContext(AppDispatchers.main()) {
            loading.value = false
            scanResults.value = Result.success(data)
        }
    }

    /**
     * 删除图片
     */

    private fun removeLatestPictureJob(path: String) {
        val file = File(path)
        if (file.isFileReadable() && file.isFile) {
            LoggerFacade.debug("CameraViewModule") {
                "restorePicture() >>> launch rm latest picture:$path"
            }
            GlobalScope.launch(AppDispatchers.io()) {
                val dbDelResult = deleteFromMediaStore(file)
                val fileDelResult = file.delete()
                LoggerFacade.debug(
                    "CameraViewModule"
                ) {
                    "restorePicture() >>> rm latest picture:$path\ndbDelResult[$dbDelResult]fileDelResult[$fileDelResult]"
                }
            }
        }
    }

    /**
     * Set through postValue by postCaptureError.
     */
    private val captureErrorFlag = MutableLiveData<Boolean>()

    /**
     * Set by createCamera(String) to the camera ID that was requested.
     */
    private val createCameraLive = MutableLiveData<String>()

    /**
     * Updated by updateFlashLightState after switchFlash picks the next mode.
     */
    private val _flashLightState = MutableLiveData<EnumFlashLight>()

    /**
     * Looks up points of interest with a fixed service name, passing longitude before latitude. It
     * returns an empty string when the request fails or when no division names are found, and
     * otherwise returns the names joined by commas. For example, names [A, B, C] become "C, B, A",
     * and null names are skipped.
     */
    suspend fun fetchAddress(location: Location): String {
        val repository = GeoRepository
        val serviceName = "fe.food_driver.photo_check"
        val us = location.longitude
        val ds = location.latitude
        val result = repository.fetchPois(
            serviceName,
            us,
            ds,
        )
        if (!result.isSuccess) {
            LoggerFacade.error("CameraViewModule") {
                "get address failed. errMsg=${result.exceptionOrNull()?.message}"
            }
        } else {
            val w_Data = result.getOrNull()?.data
            // Division names are joined in reverse order of the returned list.
            val str = w_Data?.divisionInfoList?.reversed()?.mapNotNull {
                LoggerFacade.info("CameraViewModule") {
                    "divisionLevel=${it.divisionLevel}, divisionName=${it.divisionName}"
                }
                it.divisionName
            }?.joinToString(", ")
            if (str.isNullOrBlank()) {
                LoggerFacade.error("CameraViewModule") {
                    "get address failed."
                }
            } else {

                LoggerFacade.info("CameraViewModule") {
                    "get address success. address=$str."
                }
                return str
            }
        }
        return ""
    }

    /**
     * Uses postValue, so it works from any thread. Marking the camera busy turns switchEnabled
     * off.
     */
    suspend fun postCameraBusy() {

        cameraBusy.postValue(true)
    }

    suspend fun postCaptureError() {

        captureErrorFlag.postValue(true)
    }

    private fun setTip(service: ICameraService) {

        val maxPhotoWrapper = service.sizeMapLive.value?.get(CameraService.PHOTO_SIZE)?.max()
        if (maxPhotoWrapper != null) {

            val widthPixels = maxPhotoWrapper.width / 1000.0f
            val heightPixels = maxPhotoWrapper.height / 1000.0f
            val values = HashMap<String, String>()
            values["width"] = "${String.format("%.1f", widthPixels)} "
            values["height"] = "${String.format("%.1f", heightPixels)} "
        }
    }

    /**
     * Records the requested camera ID and marks the camera busy. It does not open the camera
     * itself.
     */
    fun createCamera(cameraId: String) {
        LoggerFacade.info("CameraViewModule") {
            "createCamera() >>> $cameraId"
        }

        createCameraLive.postValue(cameraId)
        cameraBusy.postValue(true)
    }

    /**
     * Cycles OFF → ON → AUTO → OFF. Any other non-null state, such as NONE, is sent again
     * unchanged. A null state is logged and nothing is updated.
     */
    fun switchFlash(service: ICameraService) {
        val current = service.flashState.value

        val nextOne = when (current) {
            EnumFlashLight.OFF -> EnumFlashLight.ON
            EnumFlashLight.ON -> EnumFlashLight.AUTO
            EnumFlashLight.AUTO -> EnumFlashLight.OFF
            else -> current
        }
        if (nextOne == null) {
            LoggerFacade.error("CameraViewModule") {
                "switchFlash() >>> fail to switch flash mode from[$current] to [$nextOne]"
            }
            return
        }
        LoggerFacade.info("CameraViewModule") {
            "switchFlash() >>> switch flash mode from[$current] to [$nextOne]"
        }
        service.updateFlash(nextOne)
        updateFlashLightState(nextOne)
    }

    private fun updateFlashLightState(newState: EnumFlashLight) {
        LoggerFacade.info("CameraViewModule") {
            "_flashLightState.update() >>> newState: $newState"
        }
        _flashLightState.postValue(newState)
    }

    /**
     * The next ID is the first one that differs from the currently open camera, or the same ID
     * when there is no other. For example, IDs ["0", "1"] with "0" open give "1", and ["0"] gives
     * "0". The camera count is refreshed when 0 or 1 IDs are known.
     */
    fun switchCamera(service: ICameraService) {

        cameraBusy.postValue(true)
        val hasCameras = service.hasCamera
        if (!hasCameras) {
            service.updateHasCamera()
        }

        if (service.isPermissionProvided) {
            val id = service.mCameraDevice?.id
            service.closeCamera()
            service.hasOpenCamera = false
            val cameraIds = service.cameraIds
            if (cameraIds?.count() == 0 || cameraIds?.count() == 1) {
                service.updateCameraCount()
            }
            val nextId = service.cameraIds?.find {
                it != id
            } ?: id

            nextId?.let { createCamera(it) }
        } else {
            LoggerFacade.error("CameraViewModule") {
                "switchCamera() >>> no camera permission"
            }
        }
    }

    /**
     * Returns success(true) after service.openCamera returns. Anything it throws reaches the
     * caller instead of becoming a failed result.
     */
    suspend fun openCamera(
        service: ICameraService,
    ): Result<Boolean> {
        service.openCamera()
        LoggerFacade.info("CameraViewModule") {
            "IOpenCameraObserver.onSuccess() >>> "
        }
        setTip(service)
        return Result.success(true)
    }

    suspend fun onErrorResume(e: Exception?): Result<Boolean> {
        LoggerFacade.error("CameraViewModule") {
            "IOpenCameraObserver.onError() >>> Exception while creating:$e"
        }
        val exception = e
        // Only camera errors come back as a failed result; anything else is thrown.
        return if (exception is CameraException) {
            Result.failure<Boolean>(exception)
        } else {
            // A null exception also ends up here and is thrown as a generic Exception.
            throw e ?: Exception("unknown exception")
        }
    }

    /**
     * Missing dimensions are ignored, and a missing service raises the capture-error flag.
     * Otherwise the camera is marked busy, the output size is chosen from the service's size map
     * when one is available, and only then is the camera opened, so it opens at the new size.
     */
    suspend fun onSurfaceViewCreatedOrChanged(width: Int?, height: Int?, service: ICameraService?) {
        if (width == null || height == null) return
        LoggerFacade.info("CameraViewModule") {
            "onSurfaceViewCreatedOrChanged() >>> prefer[$width * $height]"
        }
        if (service == null) {
            LoggerFacade.error("CameraViewModule") {
                "onSurfaceViewCreatedOrChanged() >>> fail to get camera service instance"
            }
            postCaptureError()
            return
        }
        postCameraBusy()

        service.sizeMapLive.value?.let { sizeMap ->
            service.changeOutputSize(sizeMap, width, height)
            service.updateOutputSize()
        }

        service.openCamera()

    }

    /**
     * The camera is closed before its background thread is stopped, because closing may still need
     * that thread.
     */
    suspend fun onSurfaceViewReleased(service: ICameraService?) {
        if (service == null) {
            LoggerFacade.error("CameraViewModule") {
                "onSurfaceViewReleased() >>> fail to get camera service instance"
            }
            return
        }

        service.closeCamera()

        service.closeBackgroundThread()
        LoggerFacade.info("CameraViewModule") {
            "onSurfaceViewReleased() >>> done"
        }
    }

    companion object {
        /**
         * Several later methods pass this same tag as a literal string.
         */
        private const val TAG = "CameraViewModule"
    }
}
