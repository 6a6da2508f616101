package app.camera3

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import android.util.Rational
import android.view.SurfaceHolder
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContextHolder
import app.base2.FilePathChecker
import app.callback6.OperationCallback
import app.callback6.ResultListener
import app.callback6.Size2
import app.camera2.CameraError
import app.camera2.CameraModule
import app.common.LazyFactory
import app.coroutines.AppDispatchers
import app.error5.ErrorReporter
import app.log.LoggerFacade
import app.permission.PermissionUtils
import app.resource.StringResolver
import app.support2.GlobalConfig
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import com.dalveren.foody.camera.service.EnumFlashLight
import com.dalveren.foody.camera.service.EnumSelfieTip
import com.dalveren.foody.camera.service.ICameraService
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.selfregistration.camera.common.UploadPicState
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import report.EventReporter
import kotlin.coroutines.suspendCoroutine

/**
 * Base for camera screens. Subclasses supply doUpload and showToast, and may override onPhotoSaved
 * and getPictureAspectRatio.
 */
abstract class CommonCameraViewModel : ViewModel(), CameraModule {

    private var job: Job? = null

    private var mmsBizId: Int? = null

    /**
     * Either service may resolve to null, so every use checks for null first.
     */
    private val cameraService: Lazy<ICameraService?> = LazyFactory.create(CameraServiceProvider)
    private val networkService: Lazy<INetworkService?> = LazyFactory.create(NetworkServiceGetter)

    /*
        Hub of ui mode, either picture taking or picture previewing.
     */
    private val mutableUiMode = MutableLiveData(EnumCameraActivityUiMode.PICTURE)
    private val uiMode: LiveData<EnumCameraActivityUiMode> = mutableUiMode

    /*
        Hub of flash switch.
     */
    private val mutableFlashMode = MutableLiveData(EnumFlashLight.NONE)
    private val flashMode: LiveData<EnumFlashLight> = mutableFlashMode
    private val mutableFlashIcon = MutableLiveData(R.drawable.selector_bt_off_open_flashlight)
    private val flashIcon: LiveData<Int> = mutableFlashIcon

    /*
        Hub of selfie switch.
    */
    private val mutableSelfieTip = MutableLiveData(EnumSelfieTip.OPEN)
    private val selfieTip: LiveData<EnumSelfieTip> = mutableSelfieTip
    private val mutableSelfieIcon = MutableLiveData(R.drawable.truepic_selfietip_open)
    private val selfieIcon: LiveData<Int> = mutableSelfieIcon

    /*
        Camera created, and surface view (preview) created.
     */
    private var mutableCameraReady = MutableLiveData(false)
    private var mutablePreviewing = MutableLiveData(false)
    /**
     * Combines the camera-created and preview-running flags into one ready signal.
     */
    private val mediatorReady = MediatorLiveData<Boolean>().apply {
        addSource(mutableCameraReady, TriggerEnableObserver(this, this@CommonCameraViewModel))
        addSource(mutablePreviewing, SurfaceEnableObserver(this, this@CommonCameraViewModel))
    }
    private val ready: LiveData<Boolean> = mediatorReady

    /*
        Hub of picture path.
     */
    private val mutablePicturePath: MutableLiveData<String> = MutableLiveData()
    private val picturePath: LiveData<String> = mutablePicturePath

    /*
        Hub of orientation.
     */
    private val mutableRotation = MutableLiveData(0)

    /*
        config attributes: preview size / jpeg quality / max file size.
    */
    override var previewSize: Size2 = Size2(720, 960)
    /**
     * Both values go to takePicture. maxFileSize is 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    private var jpegQuality = 80
    private var maxFileSize = 2 * 1024 * 1024L

    private val mutableShowGallery: MutableLiveData<Boolean> = MutableLiveData(false)
    private val showGallery: LiveData<Boolean> = mutableShowGallery

    private var mutableUploadSuccess: MutableLiveData<Boolean> = MutableLiveData()
    private var uploadSuccess: LiveData<Boolean> = mutableUploadSuccess

    private var mutableError: MutableLiveData<Throwable> = MutableLiveData()
    private var error: LiveData<Throwable> = mutableError

    private var mutableCode: MutableLiveData<Int> = MutableLiveData(ERROR_CODE_DEFAULT_TEXT)
    private var mutableUploadState = MutableLiveData(UploadPicState.TAKE_PHOTO)
    private var mutableUploading: MutableLiveData<Boolean> = MutableLiveData(false)
    private var mutableMessage: MutableLiveData<String> = MutableLiveData()

    private val mutableUploadResult: MutableLiveData<UploadResult> = MutableLiveData()

    @AnyThread
    override fun getCameraPreviewSize(): Size2? {
        return cameraService.value?.getPreviewSize()
    }

    override fun startPreview(
        context: Context,
        surfaceHolder: SurfaceHolder,
        width: Int,
        height: Int,
        onPreview: () -> Unit
    ): Job {
        // Starts on the immediate main dispatcher. The flag steps are wrapped in main, and the
        // preview is paused before it is restarted.
        return viewModelScope.launch(AppDispatchers.mainImmediate()) {
            val camera = cameraService.value
            if (camera == null) {
                LoggerFacade.warn(TAG, CameraServiceMissingMessage)
                return@launch
            }
            withContext(AppDispatchers.main()) {
                SurfaceFlagOneCoroutine(this@CommonCameraViewModel)
            }
            camera.pausePreview()
            camera.startPreview(context, surfaceHolder, width, height, onPreview)
            withContext(AppDispatchers.main()) {
                SurfaceFlagTwoCoroutine(this@CommonCameraViewModel)
            }
            LoggerFacade.info(TAG, PreferredSizeMessage(width, height))
        }
    }

    /*
        Pauses the preview and shows the taken picture.
     */
    @MainThread
    fun onPictureTaken(path: String) {
        // The preview is paused before the path and mode change, so PREVIEW shows the stored
        // picture.
        pausePreview()
        this.mutablePicturePath.value = path
        this.mutableUiMode.value = EnumCameraActivityUiMode.PREVIEW
    }

    open fun onPhotoSaved(path: String?) {
        // empty
    }

    open fun getPictureAspectRatio(): Rational? {
        return null
    }

    /**
     * cancelUpload cancels the job assigned by startCamera, because that is the only place job is
     * set.
     */
    @WorkerThread
    override fun onSurfaceReleased() {
        cancelUpload()
        viewModelScope.launch(AppDispatchers.main()) {
            mutableCameraReady.postValue(false)
        }
        val camera = cameraService.value
        if (camera == null) {
            LoggerFacade.warn(TAG, SurfaceReleasedCameraMissingMessage)
        } else {
            camera.stopPreview()
            // postValue, not setValue, because this runs off the main thread, where setValue
            // throws.
            mutablePreviewing.postValue(false)
            LoggerFacade.info(TAG, SurfaceReleasedMessage)
        }
    }

    fun setFlashUi(data: MutableLiveData<EnumFlashLight>, mode: EnumFlashLight) {
        LoggerFacade.debug(TAG, FlashLightStateLog(mode))
        data.value = mode
        mutableFlashIcon.value = getFlashIconRes(mode)
    }

    fun setSelfieTipUi(data: MutableLiveData<EnumSelfieTip>, mode: EnumSelfieTip) {
        data.value = mode
        mutableSelfieIcon.value = getSelfieIconRes(mode)
    }

    fun resumePreview(): Boolean {
        var result = false
        val camera = cameraService.value
        if (camera != null) {
            LoggerFacade.info(TAG, ResumePreviewLog)
            camera.resumePreview()
            mutablePreviewing.postValue(true)
            result = true
        } else {
            LoggerFacade.error(TAG, ResumePreviewNoCameraLog)
            mutablePreviewing.postValue(false)
        }
        return result
    }

    fun pausePreview(): Boolean {
        var result = false
        val camera = cameraService.value
        if (camera != null) {
            LoggerFacade.info(TAG, PauseCameraPreviewMessage)
            camera.pausePreview()
            mutablePreviewing.postValue(false)
            result = true
        } else {
            LoggerFacade.error(TAG, PausePreviewMissingCameraMessage)
            mutablePreviewing.postValue(false)
        }
        return result
    }

    @MainThread
    fun takePicture(): Boolean {
        // postValue applies later, so previewing turns false only after this call returns.
        mutablePreviewing.postValue(false)
        val camera = cameraService.value
        if (camera == null) {
            LoggerFacade.error(TAG, TakePictureNoCameraLog)
            return false
        }
        // Rotation defaults to 0 when none has been set.
        val rotation = mutableRotation.value ?: 0
        camera.takePicture(rotation, object : ResultListener {
            // The result may arrive on any thread, so LiveData work is moved to main.
            @AnyThread
            override fun onSuccess(path: String?) {
                LoggerFacade.debug(TAG, PictureTakenLog(path))
                viewModelScope.launch(AppDispatchers.main()) {
                    PictureTakenJob(path, this@CommonCameraViewModel)
                }
            }

            @AnyThread
            override fun onFailure(e: Throwable) {
                LoggerFacade.debug(TAG, TakePictureErrorLog(e))
                viewModelScope.launch(AppDispatchers.main()) {
                    TakePictureFailureJob(this@CommonCameraViewModel)
                }
            }
        }, jpegQuality, maxFileSize, getPictureAspectRatio())
        LoggerFacade.debug(TAG, TakePictureStartedLog)
        return true
    }

    @MainThread
    fun readIntentExtras(intent: Intent?) {
        // False when the intent is null or the extra is missing.
        mutableShowGallery.value = intent?.getBooleanExtra(KEY_SHOW_GALLERY, false) ?: false
        // The id is kept only when the extra exists. A non-Int extra gives -1, which uploadMmsOrS3
        // treats as absent (it needs > 0) but uploadAdminCdn passes on.
        if (intent?.hasExtra(KEY_MMS_BIZ_ID) == true) {
            mmsBizId = intent.getIntExtra(KEY_MMS_BIZ_ID, -1)
        }
    }

    @MainThread
    fun confirmPicture() {
        LoggerFacade.info(TAG, RestorePictureLog)
        mutableUiMode.value = EnumCameraActivityUiMode.PICTURE
        // The path is captured before it is cleared below. The delete runs on GlobalScope, so it
        // continues after the ViewModel is cleared.
        mutablePicturePath.value?.also { destroyPicture ->
            GlobalScope.launch(AppDispatchers.default()) {
                RestorePictureDeleteJob(destroyPicture, this@CommonCameraViewModel)
            }
        }
        mutablePicturePath.value = null
        resumePreview()
    }

    open fun upload() {
        val path = picturePath.value
        mutableUploadState.postValue(UploadPicState.UPLOAD)
        LoggerFacade.info(TAG, UploadClickedMessage(path))
        doUpload(path)
    }

    fun uploadMmsOrS3(path: String?, scene: String) {
        if (path.isNullOrEmpty()) {
            LoggerFacade.info(TAG, UploadPathNullMessage)
            showToast("uploadMmsOrS3() >>> failed")
        } else if (getFile(path) == null) {
            showToast("uploadMmsOrS3 >>> getFile failed")
        } else {
            // A local copy lets the mutable property be smart-cast after the null check.
            val mmsBizId = mmsBizId
            LoggerFacade.info(TAG) { "uploadMmsOrS3 mmsBizId: ${getMmsBizId()}" }
            // Only a positive id goes to MMS. A null, zero or negative id falls back to the
            // Retrofit upload.
            if (mmsBizId != null && mmsBizId > 0) {
                uploadToBiz(path, mmsBizId) { fileUrl ->
                    getMutableUploadState().postValue(UploadPicState.FINISH)
                    getMutableUploadResult().let {
                        it.postValue(UploadResult(fileUrl, path))
                    }
                    // Set to true once the MMS upload reports success.
                    getMutableUploading().postValue(true)
                }
            } else {
                uploadViaRetrofit(path, scene)
            }
        }
    }

    abstract fun doUpload(path: String?)

    @MainThread
    fun startCamera(activity: CommonCameraActivity, widgets: CameraPreviewHelper) {
        LoggerFacade.debug(TAG, StartCreateCameraLog)
        job = viewModelScope.launch(AppDispatchers.main()) {
            val result = openCamera(activity, widgets)
            // A success(false), which openCamera returns in PREVIEW mode, takes the else branch
            // and sets error to null.
            if (result.isSuccess && result.getOrNull() == true) {
                mutableUploadSuccess.value = true
            } else {
                mutableError.value = result.exceptionOrNull()
            }
        }
    }

    fun cancelUpload() {
        job?.cancel()
        job = null
    }

    private fun uploadViaRetrofit(filePath: String, embedParam: String) {
        val networkService = getNetworkService()
        val retrofit = networkService?.getRetrofitClient(GlobalConfig.instance.getFoodyBaseUrl())
        if (retrofit == null) {
            showToast("retrofit = null")
            return
        }
        val file = getFile(filePath) ?: run {
            showToast("getFile failed")
            return
        }
        viewModelScope.launch(AppDispatchers.io()) {
            UploadPicCoroutine(retrofit, embedParam, file, this@CommonCameraViewModel)
        }
    }

    fun handleUploadError(msg: String, action: String) {
        LoggerFacade.error(TAG, UploadErrorLog(msg))
        EventReporter.sendReport(80200007, action = action)
        mutableMessage.postValue(StringResolver.getString(R.string.server_error))
        mutableUploadState.postValue(UploadPicState.FINISH)
    }

    abstract fun showToast(message: String)

    private fun uploadToBiz(filePath: String, bizId: Int, onSuccess: (String) -> Unit) {
        LoggerFacade.info(TAG, UploadToBizStartLog(filePath, bizId))
        viewModelScope.launch(AppDispatchers.io()) {
            UploadMmsCoroutine(filePath, bizId, this@CommonCameraViewModel, onSuccess)
        }
    }

    @MainThread
    private fun restoreFlashMode(camera: ICameraService) {
        // Reapplies the camera's own current mode. The UI changes only if setFlashMode succeeds;
        // without flash support it shows NONE.
        if (!camera.isSupportFlash()) {
            setFlashUi(mutableFlashMode, EnumFlashLight.NONE)
        } else {
            val mode = camera.getFlashMode()
            if (camera.setFlashMode(mode)) {
                setFlashUi(mutableFlashMode, mode)
            }
        }
    }

    fun getUiMode(): LiveData<EnumCameraActivityUiMode> = uiMode

    fun uploadAdminCdn(filePath: String?, onSuccess: (String) -> Unit) {
        if (filePath == null) {
            showToast("uploadAdminCDN() >>> path is null.")
        } else if (getFile(filePath) == null) {
            showToast("uploadAdminCDN() >>> getFile failed")
        } else {
            // Without an id from the intent, the fixed default id is used.
            uploadToBiz(filePath, mmsBizId ?: BIZ_ID_DEFAULT_VALUE, onSuccess)
        }
    }

    fun getFile(path: String?): File? {
        var file: File? = null
        // A null, empty or unreadable path gives null.
        if (!path.isNullOrEmpty() && FilePathChecker.isPathReadable(path)) {
            try {
                file = File(path)
                val size = file.length()
                // The 2 MiB limit (2,097,152 bytes) is the same as maxFileSize but written
                // separately. A file of exactly that size passes.
                if (size > 2 * 1024 * 1024) {
                    LoggerFacade.error(TAG, PictureSizeLimitMessage)
                    file = null
                }
            } catch (e: Exception) {
                LoggerFacade.error(TAG, S3UploadErrorMessage(e))
                file = null
            }
        } else {
            LoggerFacade.error(TAG, GetFileMissingLog)
        }
        return file
    }

    fun getFlashMode(): LiveData<EnumFlashLight> {
        return flashMode
    }

    fun getFlashIconRes(mode: EnumFlashLight): Int {
        return when (mode) {
            EnumFlashLight.ON -> R.drawable.selector_bt_on_open_flashlight
            EnumFlashLight.AUTO -> R.drawable.selector_bt_auto_flashlight
            else -> R.drawable.selector_bt_off_open_flashlight
        }
    }

    fun getFlashIcon(): LiveData<Int> {
        return flashIcon
    }

    /**
     * Returns the mode now in effect. It stays the current mode when the next mode is the same or
     * cannot be set, and is NONE without a camera (the LiveData is left as it is).
     */
    @MainThread
    fun toggleFlash(): EnumFlashLight {
        var crtMode: EnumFlashLight
        val camera = cameraService.value
        if (camera == null) {
            crtMode = EnumFlashLight.NONE
        } else {
            crtMode = camera.getFlashMode()
            val nextMode = camera.getNextFlashMode(crtMode)
            if (crtMode == nextMode || !camera.setFlashMode(nextMode)) {
                LoggerFacade.error(TAG, SwitchFlashFailLog(crtMode, nextMode))
            } else {
                setFlashUi(mutableFlashMode, nextMode)
                LoggerFacade.info(TAG, SwitchFlashLog(crtMode, nextMode))
                crtMode = nextMode
            }
        }
        return crtMode
    }

    fun switchSelfieTip() {
        // A null value is treated like OPEN and closes the tip.
        when (selfieTip.value) {
            EnumSelfieTip.CLOSE -> setSelfieTipUi(mutableSelfieTip, EnumSelfieTip.OPEN)
            EnumSelfieTip.OPEN -> setSelfieTipUi(mutableSelfieTip, EnumSelfieTip.CLOSE)
            else -> setSelfieTipUi(mutableSelfieTip, EnumSelfieTip.CLOSE)
        }
    }

    @MainThread
    fun closeSelfieTip() {
        setSelfieTipUi(mutableSelfieTip, EnumSelfieTip.CLOSE)
    }

    private fun getNetworkService(): INetworkService? {
        return networkService.value
    }

    fun getReady(): LiveData<Boolean> = ready
    fun getMutableCode(): MutableLiveData<Int> = mutableCode
    fun getMutableMessage(): MutableLiveData<String> = mutableMessage
    fun getMutableUploadState(): MutableLiveData<UploadPicState> = mutableUploadState
    fun getMutableUploading(): MutableLiveData<Boolean> = mutableUploading
    fun getMutableUploadResult(): MutableLiveData<UploadResult> = mutableUploadResult
    fun getShowGallery(): LiveData<Boolean> = showGallery

    fun getSelfieTip(): LiveData<EnumSelfieTip> = selfieTip
    fun getSelfieIconRes(selfieTip: EnumSelfieTip): Int {
        return when (selfieTip) {
            EnumSelfieTip.OPEN -> R.drawable.truepic_selfietip_open
            else -> R.drawable.truepic_selfietip_close_255
        }
    }

    fun getSelfieIcon(): LiveData<Int> {
        return selfieIcon
    }

    fun getUploadSuccess(): LiveData<Boolean> = uploadSuccess
    fun getError(): LiveData<Throwable> = error
    fun getPicturePath(): LiveData<String> = picturePath
    fun getMutableRotation(): MutableLiveData<Int> = mutableRotation

    @MainThread
    suspend fun openCamera(activity: CommonCameraActivity, widgets: CameraPreviewHelper): Result<Boolean> {
        if (!PermissionUtils.hasPermission(activity, "android.permission.CAMERA")) {
            LoggerFacade.error(TAG, CameraPermissionDeniedLog)
            return Result.failure(CameraError.NoPermission())
        }
        // The flags are reset before the PREVIEW check, so they end up false even when the open is
        // skipped.
        mutableCameraReady.postValue(false)
        mutablePreviewing.postValue(false)
        // In PREVIEW mode the taken picture is on screen, so the camera is not reopened.
        if (EnumCameraActivityUiMode.PREVIEW == mutableUiMode.value) {
            LoggerFacade.debug(TAG, PreviewModeSkipOpenLog)
            return Result.success(false)
        }
        val camera = cameraService.value
        if (camera == null) {
            val message = "fail to create Camera implement"
            LoggerFacade.error(TAG, CameraCreateFailedLog(message))
            return Result.failure(Exception(message))
        }
        // The widgets are prepared only after the permission, mode and service checks pass.
        widgets.prepare()
        return prepareCamera(activity, camera)
    }

    @MainThread
    private suspend fun prepareCamera(activity: CommonCameraActivity, camera: ICameraService): Result<Boolean> {
        // Any running preview is stopped before prepare.
        camera.stopPreview()
        // Suspends until one of the callback jobs resumes cont. suspendCoroutine is not
        // cancellable, so cancelling startCamera's job does not end this wait if prepare never
        // calls back.
        return suspendCoroutine { cont ->
            camera.prepare(activity, activity.getFacing(), object : OperationCallback {
                override fun onSuccess() {
                    LoggerFacade.info(TAG, OpenCameraSuccessLog)
                    viewModelScope.launch(AppDispatchers.main()) {
                        OpenCameraSuccessJob(this@CommonCameraViewModel, camera, cont)
                    }
                }

                override fun onError(e: Exception) {
                    LoggerFacade.error(TAG, OpenCameraErrorLog(e))
                    viewModelScope.launch(AppDispatchers.main()) {
                        OpenCameraFailureJob(e, cont)
                    }
                }
            })
        }
    }

    fun getMmsBizId(): Int? = mmsBizId

    /**
     * Returns true only when at least one MediaStore row whose _data matches the file path was
     * deleted. A failing delete counts as -1.
     */
    private fun deleteFromGallery(pictureFile: File): Boolean {
        val context = AppContextHolder.accessor.getAppContext()
        val contentResolver = context.contentResolver
        val picUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val client = contentResolver.acquireContentProviderClient(picUri)
        var deleteSuccess = false
        if (client != null) {
            val rawCount = runCatching {
                client.delete(picUri, LIKE_CLAUSE, arrayOf(pictureFile.path))
            }
            val exception = rawCount.exceptionOrNull()
            val deleteCount = when (exception) {
                null -> rawCount.getOrDefault(-1)
                else -> {
                    LoggerFacade.error(TAG, DeleteFromDatabaseLog(exception))
                    -1
                }
            }
            deleteSuccess = deleteCount > 0
            // ContentProviderClient.close exists from API 24. release is its older form.
            if (Build.VERSION.SDK_INT >= 24) {
                client.close()
            } else {
                client.release()
            }
        } else {
            LoggerFacade.warn(TAG, InsertUriLog)
            ErrorReporter.reportNonFatalDefault(IllegalArgumentException("fail to fetch ContentProviderClient while insert, maybe Unknown URL:$picUri"))
        }
        return deleteSuccess
    }

    /**
     * On the MMS path, fileName holds the URL given to onSuccess.
     */
    data class UploadResult(val fileName: String?, val filePath: String? = null)

    companion object {
        private const val TAG = "CommonCameraViewModel"
        private const val KEY_SHOW_GALLERY = "show_gallery"
        private const val KEY_MMS_BIZ_ID = "mms_biz_id"
        /**
         * The path is bound as the LIKE argument with no added wildcards.
         */
        private const val LIKE_CLAUSE = "_data LIKE ?"
        private const val ERROR_CODE_DEFAULT_TEXT = 0
        private const val BIZ_ID_DEFAULT_VALUE = 4504
    }

}
