/*
 * Runs a camera screen: it opens a camera service, tracks preview and readiness, takes and saves a
 * picture, and uploads the picture. UI state lives in MutableLiveData hubs (UI mode, flash, selfie
 * tip, readiness, picture path, upload code and state), and screens watch them through read-only
 * getters. There are two camera paths. One uses a lazily found ICameraService directly
 * (openCamera, startPreview, takePicture, flash toggling). The other goes through CameraManager3
 * and the constructor's service getter (onSurfaceViewCreatedOrChanged, picture). A taken picture
 * switches the mode to PREVIEW, which then ends in upload or in confirmPicture. Uploads go through
 * MmsUploadHelper or a Retrofit-based UploadS3Service, and progress and results are posted back
 * into the hubs.
 */
package app.camera3

import android.provider.MediaStore
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import app.base2.isFileReadable
import app.callback6.CameraException
import app.callback6.CameraServiceFinder
import app.log.LoggerFacade
import com.dalveren.foody.camera.service.EnumFlashLight
import com.dalveren.foody.camera.service.ICameraService
import kotlinx.coroutines.CoroutineScope
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Rational
import android.view.SurfaceHolder
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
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
import app.permission.PermissionUtils
import app.resource.StringResolver
import app.support2.GlobalConfig
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import com.dalveren.foody.camera.service.EnumSelfieTip
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.selfregistration.camera.common.UploadPicState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import report.EventReporter
import kotlin.coroutines.suspendCoroutine
import app.config4.ConfigHolder
import app.mms.MmsUploadHelper
import app.servicelocator.ServiceLoader
import app.upload4.ProgressListener
import app.upload4.UploadS3Service
import retrofit2.Retrofit
import kotlinx.coroutines.isActive
import app.device5.AlbumHelper

/**
 * Log text is passed to LoggerFacade as objects implementing () -> String; stateless messages are
 * singletons, and messages that need values are classes that capture them.
 */
object CreateCameraPreviewingLog : () -> String {
    override fun invoke(): String {
        return "createCamera() >>> previewing, do nothing"
    }
}

object ResumePreviewLog : () -> String {
    override fun invoke(): String {
        return "resumeCameraPreview() >>> invoke"
    }
}

/**
 * The string is built inside invoke, so it shows both flags as they are when the logger calls it,
 * not when this object was created.
 */
class SurfaceEnableLog(private val viewModel: CommonCameraViewModel) : () -> String {
    override fun invoke(): String {
        return "_triggerEnable.update() >>> surface[${viewModel.mutablePreviewing.value}] camera[${viewModel.mutableCameraReady.value}]"
    }
}

/**
 * Same text as SurfaceEnableLog, so both observers of mediatorReady write the same log line
 * whichever source changed.
 */
class TriggerEnableLog(private val viewModel: CommonCameraViewModel) : () -> String {
    override fun invoke(): String {
        return "_triggerEnable.update() >>> surface[${viewModel.mutablePreviewing.value}] camera[${viewModel.mutableCameraReady.value}]"
    }
}

object PictureNoCameraLog : () -> String {
    override fun invoke(): String {
        return "picture() >>> missing Camera implement instance"
    }
}

object ResumePreviewNoCameraLog : () -> String {
    override fun invoke(): String {
        return "resumeCameraPreview() >>> missing Camera implement instance"
    }
}

object CreateCameraNoPermissionLog : () -> String {
    override fun invoke(): String {
        return "createCamera() >>> no camera permission"
    }
}

/**
 * Adapts a plain function to a LiveData Observer; equality and hash code come from the wrapped
 * function, so two adapters around the same function instance compare equal.
 */
class ObserverAdapter(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is ObserverAdapter && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}

/**
 * Registered on mutablePreviewing: it receives the new previewing flag and combines it with the
 * current camera-ready value, so mediatorReady is true only when both are true.
 */
class SurfaceEnableObserver(private val data: MediatorLiveData<Boolean>,
                            private val viewModel: CommonCameraViewModel) : (Boolean) -> Unit {
    override fun invoke(b: Boolean) {
        updateEnable(b)
    }

    private fun updateEnable(b: Boolean) {
        // The elvis operator binds tighter than &&, so this reads b && (cameraReady ?: false):
        // previewing true with camera-ready null or false gives false, and true with true gives
        // true.
        data.value = b && viewModel.mutableCameraReady.value ?: false
        LoggerFacade.debug("CommonCameraViewModel", SurfaceEnableLog(viewModel))
    }
}

/**
 * Mirror of SurfaceEnableObserver, registered on mutableCameraReady: the incoming camera-ready
 * flag is combined with the current previewing value.
 */
class TriggerEnableObserver(private val data: MediatorLiveData<Boolean>,
                            private val viewModel: CommonCameraViewModel) : (Boolean) -> Unit {
    override fun invoke(b: Boolean) {
        updateEnable(b)
    }

    private fun updateEnable(b: Boolean) {
        data.value = b && viewModel.mutablePreviewing.value ?: false
        LoggerFacade.debug("CommonCameraViewModel", TriggerEnableLog(viewModel))
    }
}

object StartCreateCameraLog : () -> String {
    override fun invoke(): String {
        return "startCreateCameraJob"
    }
}

class OpenCameraErrorLog(private val exception: Exception?) : () -> String {
    override fun invoke(): String {
        return "IOpenCameraObserver.onError() >>> Exception while creating:$exception"
    }
}

// Camera exceptions are handed back as a failed result; any other error is thrown to the waiting caller.
class OpenCameraErrorTask(private val exception: Exception?,
                          private val continuation: Continuation<Result<Boolean>>) : suspend (CoroutineScope) -> Unit {
    /**
     * Resumes the continuation exactly once; a Kotlin continuation cannot be resumed twice, so
     * this task must run only once per prepareCamera call.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        if (exception is CameraException) {
            continuation.resume(Result.failure(exception))
        } else {
            // A null exception becomes a generic Exception, so openCamera throws in its caller
            // instead of returning a Result.
            continuation.resumeWithException(exception ?: Exception("unknown exception"))
        }
    }
}

object OpenCameraSuccessLog : () -> String {
    override fun invoke(): String {
        return "IOpenCameraObserver.onSuccess() >>> "
    }
}

class OpenCameraSuccessTask(private val viewModel: CommonCameraViewModel,
                            private val service: ICameraService,
                            private val continuation: Continuation<Result<Boolean>>) : suspend (CoroutineScope) -> Unit {
    /**
     * onCameraOpened runs before the continuation resumes, so the flash UI and camera-ready flag
     * are set by the time openCamera returns success.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.onCameraOpened(service)
        continuation.resume(Result.success(true))
    }
}

object InsertUriLog : () -> String {
    override fun invoke(): String {
        return "getInsertUri() >>> fail to fetch ContentProviderClient while insert, maybe Unknown URL:${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}"
    }
}

object GetFileMissingLog : () -> String {
    override fun invoke(): String {
        return "getFile() >>> picture missed!"
    }
}

/**
 * Source for the lazy cameraService field of the view model; it asks CameraServiceFinder, not the
 * ServiceLoader used by the constructor's default getter.
 */
object CameraServiceProvider : () -> ICameraService? {
    override fun invoke(): ICameraService? {
        return CameraServiceFinder.findCameraService()
    }
}

class CreateCameraLog(private val message: String) : () -> String {
    override fun invoke(): String {
        return "createCamera() >>> $message"
    }
}

object RestorePictureLog : () -> String {
    override fun invoke(): String {
        return "restorePicture() >>> "
    }
}

class RestorePictureLaunchLog(private val path: String?) : () -> String {
    override fun invoke(): String {
        return "restorePicture() >>> launch rm latest picture:$path"
    }
}

class RestorePictureResultLog(private val path: String?,
                              private val dbDelResult: Boolean,
                              private val fileDelResult: Boolean) : () -> String {
    override fun invoke(): String {
        return "restorePicture() >>> rm latest picture:$path\ndbDelResult[$dbDelResult]fileDelResult[$fileDelResult]"
    }
}

// Removes the latest picture both from the media database and from disk.
class RestorePictureTask(private val path: String,
                         private val viewModel: CommonCameraViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val file = File(path)
        // Only an existing, readable regular file is removed; any other path does nothing and
        // writes no log.
        if (file.isFileReadable() && file.isFile) {
            LoggerFacade.debug("CommonCameraViewModel", RestorePictureLaunchLog(path))
            // The media database row is removed before the file itself; neither result changes any
            // state, and both are only logged.
            val dbDelResult = viewModel.deleteFromDatabase(file)
            val fileDelResult = file.delete()
            LoggerFacade.debug("CommonCameraViewModel", RestorePictureResultLog(path, dbDelResult, fileDelResult))
        }
    }
}

class DeleteFromDatabaseLog(private val e: Throwable) : () -> String {
    override fun invoke(): String {
        return "deleteFromDatabase() >>> exception while delete from ContentResolver:\n$e"
    }
}

class FlashLightStateLog(private val state: EnumFlashLight?) : () -> String {
    override fun invoke(): String {
        return "_flashLightState.update() >>> newState: $state"
    }
}

class SwitchFlashLog(private val from: EnumFlashLight,
                     private val to: EnumFlashLight?) : () -> String {
    override fun invoke(): String {
        return "switchFlash() >>> switch flash mode from[$from] to [$to]"
    }
}

class SwitchFlashFailLog(private val from: EnumFlashLight,
                         private val to: EnumFlashLight?) : () -> String {
    override fun invoke(): String {
        return "switchFlash() >>> fail to switch flash mode from[$from] to [$to]"
    }
}

class UploadByMmsLog(private val message: String?, private val mmsBizId: Int) : () -> String {
    override fun invoke(): String {
        return "uploadByMMS: $message mmsBizId $mmsBizId"
    }
}

/**
 * Forwards MMS upload progress into mutableCode with postValue, so it may be called from any
 * thread; mutableCode also carries flash and facing codes from CameraManager3, and observers see
 * whichever value was posted last.
 */
class UploadProgressHandler(private val viewModel: CommonCameraViewModel) : (Int) -> Unit {
    class UploadProgressLog(private val percentage: Int) : () -> String {
        override fun invoke(): String {
            return "uploadByMMS() >>> percentage = $percentage"
        }
    }

    override fun invoke(percentage: Int) {
        LoggerFacade.info("CommonCameraViewModel", UploadProgressLog(percentage))
        viewModel.mutableCode.postValue(percentage)
    }
}

/**
 * camera 页面的 view model
 *
 * Base for camera screens. Subclasses supply doUpload and showToast, and may override onPhotoSaved
 * and getPictureAspectRatio.
 */
abstract class CommonCameraViewModel(
    private val cameraManager: CameraManager3 = CameraManager3.instance,
    private val networkserviceGetter: () -> INetworkService? = NetworkServiceGetter,
    private val cameraServiceGetter: () -> ICameraService? = CameraServiceGetter
) : ViewModel(), CameraModule {
    /**
     * Holds the coroutine started by startCamera (the camera-opening job); cancelUpload cancels
     * this job.
     */
    private var job: Job? = null

    /**
     * Set only by readIntentExtras. The -1 from getIntExtra counts as absent for
     * uploadMmsOrS3(path, scene), which requires a value above zero. The button upload and
     * uploadAdminCdn fall back to BIZ_ID_DEFAULT_VALUE only when this is null.
     */
    private var mmsBizId: Int? = null

    /**
     * Both fields use the file's own providers, not the constructor's cameraServiceGetter and
     * networkserviceGetter, which only the CameraManager3 path and the button upload use.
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
    /**
     * The initial icon is the off icon, which getFlashIconRes also returns for NONE, so the icon
     * matches the initial flash mode before any camera opens.
     */
    private val mutableFlashIcon = MutableLiveData(R.drawable.selector_bt_off_open_flashlight)
    private val flashIcon: LiveData<Int> = mutableFlashIcon

    /*
        Hub of selfie switch.
    */
    private val mutableSelfieTip = MutableLiveData(EnumSelfieTip.OPEN)
    private val selfieTip: LiveData<EnumSelfieTip> = mutableSelfieTip
    /**
     * The initial icon matches the OPEN selfie tip that mutableSelfieTip starts with.
     */
    private val mutableSelfieIcon = MutableLiveData(R.drawable.truepic_selfietip_open)
    private val selfieIcon: LiveData<Int> = mutableSelfieIcon

    /*
        Camera created, and surface view (preview) created.
     */
    internal var mutableCameraReady = MutableLiveData(false)
    internal var mutablePreviewing = MutableLiveData(false)
    /**
     * Combines the two flags into ready. Each source's observer reads the other flag's current
     * value, so ready turns true only after both are true, and false as soon as either one is
     * false.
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
    internal val mutableRotation = MutableLiveData(0)

    /*
        config attributes: preview size / jpeg quality / max file size.
    */
    var previewSize: Size2 = Size2(720, 960)
    /**
     * Passed to camera.takePicture together with maxFileSize; the 2 MiB limit (2,097,152 bytes) is
     * the same one that getFile checks with its own literal.
     */
    private var jpegQuality = 80
    private var maxFileSize = 2 * 1024 * 1024L

    private val mutableShowGallery: MutableLiveData<Boolean> = MutableLiveData(false)
    private val showGallery: LiveData<Boolean> = mutableShowGallery

    /**
     * Set true by startCamera when openCamera succeeds with true; it reports that the camera
     * opened, not that an upload finished.
     */
    private var mutableUploadSuccess: MutableLiveData<Boolean> = MutableLiveData()
    internal var uploadSuccess: LiveData<Boolean> = mutableUploadSuccess

    /**
     * Receives the failure from startCamera. It is null when openCamera returned success(false) in
     * PREVIEW mode.
     */
    private var mutableError: MutableLiveData<Throwable> = MutableLiveData()
    internal var error: LiveData<Throwable> = mutableError

    /**
     * Starts at 0. It later holds upload percentages (0 to 100) from both upload paths, flash
     * codes from CameraManager3, and 0 on a facing change.
     */
    internal var mutableCode: MutableLiveData<Int> = MutableLiveData(ERROR_CODE_DEFAULT_TEXT)
    /**
     * Moves from TAKE_PHOTO to UPLOAD when upload() is called, and to FINISH after a successful
     * upload or in reportError.
     */
    internal var mutableUploadState = MutableLiveData(UploadPicState.TAKE_PHOTO)
    internal var mutableUploading: MutableLiveData<Boolean> = MutableLiveData(false)
    internal var mutableMessage: MutableLiveData<String> = MutableLiveData()

    internal val mutableUploadResult: MutableLiveData<UploadResult> = MutableLiveData()

    /**
     * Gives the configured size that is asked for; previewSize() gives what the service actually
     * uses, which is null when no camera service is found.
     */
    override fun preferSize(): Size2 = previewSize

    override fun previewSize(): Size2? = getCameraPreviewSize()

    override fun release() = onSurfaceReleased()

    @AnyThread
    fun getCameraPreviewSize(): Size2? {
        return cameraService.value?.getPreviewSize()
    }

    /**
     * Runs on the immediate main dispatcher and returns the Job so the caller can cancel it. With
     * no camera service it only logs, and neither surface flag coroutine runs.
     */
    override fun startPreview(
        context: Context,
        surfaceHolder: SurfaceHolder,
        width: Int,
        height: Int,
        onPreview: () -> Unit
    ): Job {
        return viewModelScope.launch(AppDispatchers.mainImmediate()) {
            val camera = cameraService.value
            if (camera == null) {
                LoggerFacade.warn(TAG, CameraServiceMissingMessage)
                return@launch
            }
            withContext(AppDispatchers.main()) {
                SurfaceFlagOneCoroutine(this@CommonCameraViewModel).invoke(this)
            }
            // The running preview is paused before startPreview is called again with the new
            // holder and size; onPreview is passed through to the service unchanged.
            camera.pausePreview()
            camera.startPreview(context, surfaceHolder, width, height, onPreview)
            withContext(AppDispatchers.main()) {
                SurfaceFlagTwoCoroutine(this@CommonCameraViewModel).invoke(this)
            }
            LoggerFacade.info(TAG, PreferredSizeMessage(width, height))
        }
    }

    /*
        Pauses the preview and shows the taken picture.
     */
    @MainThread
    fun onPictureTaken(path: String) {
        // The path is set before the mode switches to PREVIEW; both are synchronous setValue
        // calls, so observers of the UI mode already find the new path.
        pausePreview()
        this.mutablePicturePath.value = path
        this.mutableUiMode.value = EnumCameraActivityUiMode.PREVIEW
    }

    /**
     * Hook called with the uploaded file name or URL after a successful MMS or S3 upload; by
     * default it does nothing.
     */
    open fun onPhotoSaved(path: String?) {
        // empty
    }

    /**
     * Passed to camera.takePicture as the requested crop ratio; null leaves it to the service.
     */
    open fun getPictureAspectRatio(): Rational? {
        return null
    }

    /**
     * Cancels the camera-opening job first, then clears readiness. Previewing is reset only when a
     * camera service exists, because that branch also stops the preview.
     */
    @WorkerThread
    fun onSurfaceReleased() {
        cancelUpload()
        viewModelScope.launch(AppDispatchers.main()) {
            mutableCameraReady.postValue(false)
        }
        val camera = cameraService.value
        if (camera == null) {
            LoggerFacade.warn(TAG, SurfaceReleasedCameraMissingMessage)
        } else {
            camera.stopPreview()
            mutablePreviewing.postValue(false)
            LoggerFacade.info(TAG, SurfaceReleasedMessage)
        }
    }

    /**
     * Every caller here passes mutableFlashMode. It uses setValue, so it must run on the main
     * thread, and the icon is derived from the same mode so the two always change together.
     */
    fun setFlashUi(data: MutableLiveData<EnumFlashLight>, mode: EnumFlashLight) {
        LoggerFacade.debug(TAG, FlashLightStateLog(mode))
        data.value = mode
        mutableFlashIcon.value = getFlashIconRes(mode)
    }

    fun setSelfieTipUi(data: MutableLiveData<EnumSelfieTip>, mode: EnumSelfieTip) {
        data.value = mode
        mutableSelfieIcon.value = getSelfieIconRes(mode)
    }

    /**
     * Returns whether a camera was there to resume. Because the flag is posted, reading
     * mutablePreviewing right after this call may still give the old value.
     */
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

    /**
     * Like resumePreview, it reports whether a camera was found; previewing is posted false in
     * both branches.
     */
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
        mutablePreviewing.postValue(false)
        val camera = cameraService.value
        if (camera == null) {
            LoggerFacade.error(TAG, TakePictureNoCameraLog)
            return false
        }
        val rotation = mutableRotation.value ?: 0
        // The listener may be called on any thread; both branches switch to the main dispatcher
        // through viewModelScope before touching state.
        camera.takePicture(rotation, object : ResultListener {
            @AnyThread
            override fun onResult(path: String?) {
                LoggerFacade.debug(TAG, PictureTakenLog(path))
                viewModelScope.launch(AppDispatchers.main()) {
                    PictureTakenJob(path, this@CommonCameraViewModel).invoke(this)
                }
            }

            @AnyThread
            override fun onFailure(e: Throwable) {
                LoggerFacade.debug(TAG, TakePictureErrorLog(e))
                viewModelScope.launch(AppDispatchers.main()) {
                    TakePictureFailureJob(this@CommonCameraViewModel).invoke(this)
                }
            }
        }, jpegQuality, maxFileSize, getPictureAspectRatio())
        // True only means the capture request was made; the saved path arrives later through the
        // listener.
        LoggerFacade.debug(TAG, TakePictureStartedLog)
        return true
    }

    @MainThread
    fun readIntentExtras(intent: Intent?) {
        mutableShowGallery.value = intent?.getBooleanExtra(KEY_SHOW_GALLERY, false) ?: false
        if (intent?.hasExtra(KEY_MMS_BIZ_ID) == true) {
            mmsBizId = intent.getIntExtra(KEY_MMS_BIZ_ID, -1)
        }
    }

    @MainThread
    fun confirmPicture() {
        LoggerFacade.info(TAG, RestorePictureLog)
        mutableUiMode.value = EnumCameraActivityUiMode.PICTURE
        mutablePicturePath.value?.also { destroyPicture ->
            GlobalScope.launch(AppDispatchers.default()) {
                RestorePictureTask(destroyPicture, this@CommonCameraViewModel).invoke(this)
            }
        }
        mutablePicturePath.value = null
        resumePreview()
    }

    /**
     * Reads the current picture path, marks the state UPLOAD, and leaves the actual transfer to
     * the subclass through doUpload.
     */
    open fun upload() {
        val path = picturePath.value
        mutableUploadState.postValue(UploadPicState.UPLOAD)
        LoggerFacade.info(TAG, UploadClickedMessage(path))
        doUpload(path)
    }

    /**
     * Checks in order: an empty path shows a toast; getFile returning null (unreadable, or over 2
     * MiB) shows another toast; otherwise a biz id above zero chooses MMS and anything else
     * chooses Retrofit. For example, a mmsBizId of -1 or null goes to uploadViaRetrofit with scene
     * as the embedded parameter.
     */
    fun uploadMmsOrS3(path: String?, scene: String) {
        if (path.isNullOrEmpty()) {
            LoggerFacade.info(TAG, UploadPathNullMessage)
            showToast("uploadMmsOrS3() >>> failed")
        } else if (getFile(path) == null) {
            showToast("uploadMmsOrS3 >>> getFile failed")
        } else {
            // A local copy is needed because a mutable property cannot be smart-cast to non-null
            // for the comparison and the call.
            val mmsBizId = mmsBizId
            LoggerFacade.info(TAG) { "uploadMmsOrS3 mmsBizId: ${getMmsBizId()}" }
            if (mmsBizId != null && mmsBizId > 0) {
                uploadToBiz(path, mmsBizId) { fileUrl ->
                    getMutableUploadState().postValue(UploadPicState.FINISH)
                    getMutableUploadResult().let {
                        it.postValue(UploadResult(fileUrl, path))
                    }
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
            if (result.isSuccess && result.getOrNull() == true) {
                mutableUploadSuccess.value = true
            } else {
                mutableError.value = result.exceptionOrNull()
            }
        }
    }

    /**
     * Cancels the camera-opening job from startCamera, if any, and forgets it; calling it again is
     * a no-op.
     */
    fun cancelUpload() {
        job?.cancel()
        job = null
    }

    /**
     * Checks for a Retrofit client first and the file second, showing a toast for whichever is
     * missing; the upload itself runs on the IO dispatcher.
     */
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
            UploadPicCoroutine(retrofit, embedParam, file, this@CommonCameraViewModel).invoke(this)
        }
    }

    /**
     * Uses postValue throughout, so it may be called from the IO coroutines. It shows a generic
     * server error text and marks the upload FINISH.
     */
    fun reportError(msg: String, action: String) {
        LoggerFacade.error(TAG, UploadErrorLog(msg))
        EventReporter.sendReport(80200007, action = action)
        mutableMessage.postValue(StringResolver.getString(R.string.server_error))
        mutableUploadState.postValue(UploadPicState.FINISH)
    }

    abstract fun showToast(message: String)

    /**
     * The MMS transfer runs on the IO dispatcher; onSuccess receives the uploaded file reference.
     */
    private fun uploadToBiz(filePath: String, bizId: Int, onSuccess: (String) -> Unit) {
        LoggerFacade.info(TAG, UploadToBizStartLog(filePath, bizId))
        viewModelScope.launch(AppDispatchers.io()) {
            UploadMmsCoroutine(filePath, bizId, this@CommonCameraViewModel, onSuccess).invoke(this)
        }
    }

    /** The camera is prepared: its flash mode comes back to the screen, and it counts as ready. */
    @MainThread
    fun onCameraOpened(camera: ICameraService) {
        restoreFlashMode(camera)
        mutableCameraReady.value = true
    }

    @MainThread
    private fun restoreFlashMode(camera: ICameraService) {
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

    /**
     * Uses the intent's biz id or BIZ_ID_DEFAULT_VALUE when none was read; the same getFile checks
     * as the other upload entry points apply.
     */
    fun uploadAdminCdn(filePath: String?, onSuccess: (String) -> Unit) {
        if (filePath == null) {
            showToast("uploadAdminCDN() >>> path is null.")
        } else if (getFile(filePath) == null) {
            showToast("uploadAdminCDN() >>> getFile failed")
        } else {
            uploadToBiz(filePath, mmsBizId ?: BIZ_ID_DEFAULT_VALUE, onSuccess)
        }
    }

    /**
     * Returns a File only for a non-empty path that FilePathChecker reports readable and that is
     * at most 2 MiB: 2,097,152 bytes passes, and 2,097,153 logs the size message and gives null.
     * Any exception while checking also gives null.
     */
    fun getFile(path: String?): File? {
        var file: File? = null
        if (!path.isNullOrEmpty() && FilePathChecker.isPathReadable(path)) {
            try {
                file = File(path)
                val size = file.length()
                if (size > 2 * 1024 * 1024) {
                    LoggerFacade.error(TAG, PictureSizeLimitMessage())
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

    /**
     * ON and AUTO have their own icons; any other mode, NONE included, shows the off icon.
     */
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
        // A null tip takes the else branch and becomes CLOSE, just like OPEN does.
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

    /**
     * Reads the lazy network service field, not the constructor's networkserviceGetter.
     */
    protected fun getNetworkService(): INetworkService? {
        return networkService.value
    }

    /**
     * The getMutable* accessors hand out the writable LiveData itself, so callers, such as the
     * upload success lambda in uploadMmsOrS3, can post into it.
     */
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
        mutableCameraReady.postValue(false)
        mutablePreviewing.postValue(false)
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
        widgets.prepare()
        return prepareCamera(activity, camera)
    }

    @MainThread
    private suspend fun prepareCamera(activity: CommonCameraActivity, camera: ICameraService): Result<Boolean> {
        camera.stopPreview()
        return suspendCoroutine { cont ->
            camera.prepare(activity, activity.getFacing(), object : OperationCallback {
                override fun onSuccess() {
                    LoggerFacade.info(TAG, OpenCameraSuccessLog)
                    viewModelScope.launch(AppDispatchers.main()) {
                        OpenCameraSuccessTask(this@CommonCameraViewModel, camera, cont).invoke(this)
                    }
                }

                override fun onError(e: Exception) {
                    LoggerFacade.error(TAG, OpenCameraErrorLog(e))
                    viewModelScope.launch(AppDispatchers.main()) {
                        OpenCameraErrorTask(e, cont).invoke(this)
                    }
                }
            })
        }
    }

    fun getMmsBizId(): Int? = mmsBizId

    /**
     * Deletes media rows whose _data equals the file path. It succeeds only if at least one row
     * was removed. A thrown exception is logged and counted as -1. Without a provider client it
     * warns, reports an IllegalArgumentException, and returns false.
     */
    fun deleteFromDatabase(pictureFile: File): Boolean {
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
            // ContentProviderClient.close() exists from API 24; older releases use release().
            if (Build.VERSION.SDK_INT >= 24) {
                client.close()
            } else {
                client.release()
            }
        } else {
            LoggerFacade.warn(TAG, InsertUriLog)
            ErrorReporter.report(IllegalArgumentException("fail to fetch ContentProviderClient while insert, maybe Unknown URL:$picUri"))
        }
        return deleteSuccess
    }

    /**
     * fileName holds the uploaded name or URL. filePath is filled only by the MMS branch of
     * uploadMmsOrS3(path, scene).
     */
    data class UploadResult(val fileName: String?, val filePath: String? = null)

    /**
     * Separate from mutableRotation, which takePicture reads; it is set with setValue, so
     * responseOrientationChanged must run on the main thread.
     */
    private val mutableOrientation = MutableLiveData<Int>()

    fun responseOrientationChanged(orientation: Int) {
        mutableOrientation.value = orientation
    }

    /**
     * These browse and get accessors cast the same MutableLiveData instances to read-only,
     * nullable-typed LiveData; they are the same objects, not copies.
     */
    fun browseOrientationChanged() = mutableOrientation as LiveData<Int?>

    fun getPreviewingState() = mutablePreviewing as LiveData<Boolean?>

    fun browseReady() = mutableCameraReady as LiveData<Boolean?>

    fun browseLatestPicturePath() = mutablePicturePath as LiveData<String?>

    fun browseUiModePreviewLatest() = mutableUiMode as LiveData<EnumCameraActivityUiMode?>

    fun browseUploadResult() = mutableUploadResult as LiveData<UploadResult?>

    fun getUploadState() =
        mutableUploadState as LiveData<UploadPicState?>

    fun browseUploadCode() = mutableCode as LiveData<Int?>

    fun browseUploadingState() = mutableUploading as LiveData<Boolean?>

    /**
     * surfaceView 创建或大小变化的回调
     *
     */
    fun onSurfaceViewCreatedOrChanged(
        preferWidth: Int = 0,
        preferHeight: Int = 0,
        facing: EnumCameraFacing = EnumCameraFacing.BACK,
        pictureRatio: EnumCameraPictureRatio? = null
    ) {
        LoggerFacade.info(TAG, PreferredSizeMessage(preferWidth, preferHeight))

        cameraServiceGetter.invoke()?.let {

            cameraManager.setFacing(facing)

            cameraManager.attachCameraService(it, preferWidth, preferHeight)

            cameraManager.addEventListeners(this@CommonCameraViewModel,
                onReady = {
                    viewModelScope.launch {
                        mutableCameraReady.postValue(true)
                    }
                },
                onFlash = {
                    mutableCode.postValue(it)
                },
                onCameraFacing = { _, _ ->
                    mutableCode.postValue(0)
                },
                onPreviewing = {
                    viewModelScope.launch {
                        mutablePreviewing.postValue(true)
                    }
                }
            )

            cameraManager.initExtraConfigs(
                pictureRatio ?: EnumCameraPictureRatio.RATIO_1_1,
                EnumCameraPictureFormat.JPEG
            )

            cameraManager.start()

        } ?: run {
            LoggerFacade.info(TAG, CameraServiceMissingMessage)
        }
    }

    /**
     * surfaceView 已被销毁的回调
     *
     * 此处会 release camera 服务
     *
     */
    fun onSurfaceViewReleased() {
        cameraManager.release()
        LoggerFacade.info(TAG, SurfaceReleasedMessage)
    }

    /**
     * 相机拍照按钮的点击回调
     *
     */
    fun onShotBtnClicked() {
        picture()
    }

    /**
     * 上传按钮的点击回调
     *
     */
    fun onUploadBtnClicked() {
        uploadMmsOrS3()
        LoggerFacade.info(TAG, UploadClickedMessage(mutablePicturePath.value))
    }

    /**
     * camera service 暂停预览
     *
     */
    fun pauseCameraPreview() {
        LoggerFacade.info(TAG, PauseCameraPreviewMessage)
        pausePreview()
    }

    /**
     * camera service 拍照并保存图片
     *
     */
    private fun picture() {
        val opMsg = DisableTriggerMessage
        cameraManager.picture(
            onPictureSaveSuccess = { path ->
                LoggerFacade.info(TAG, PictureSaveSuccessMessage(path))

                pictureSaveCoroutine(path)
            },
            onPictureSaveFailure = { ex ->
                alive {
                    LoggerFacade.info(TAG, PictureSaveFailureMessage(ex))

                    viewModelScope.launch {
                        restartPreviewCoroutine()
                    }

                    showToast(ex.message.orEmpty())
                }
            },
            onPictureTakeFailure = { error ->
                showToast(
                    error.message ?: opMsg()
                )
            }
        )
    }


    /**
     * mms | s3 file server 上传
     *
     */
    private fun uploadMmsOrS3() {
        // An empty path shows a toast. Any uploadViaMmsRatio above zero always takes the MMS route
        // with the intent biz id or the default, and it passes no onUploaded. Otherwise the S3
        // upload runs only when a Retrofit client exists, and nothing happens without one.
        val opMsg = UploadPathNullMessage
        val path = mutablePicturePath.value
        if (path.isNullOrEmpty()) {
            showToast(opMsg())
        } else {
            val client = networkserviceGetter()?.getRetrofitClient(GlobalConfig.instance.getFoodyBaseUrl())
            if (ConfigHolder.configManager.config.uploadViaMmsRatio > 0) {
                uploadMmsCoroutine(path, mmsBizId ?: BIZ_ID_DEFAULT_VALUE)
            } else {
                client?.let {
                    uploadPicCoroutine(client, path, File(path))
                }
            }
        }
    }

    private class PictureSaveSuccessMessage(private val path: String?) :
        () -> String {
        override fun invoke() = "picture.onPictureSaveSuccess() >>> path:$path"
    }

    private class PictureSaveFailureMessage(private val error: Throwable?) : () -> String {
        override fun invoke() = "picture.onPictureSaveFailure() >>> Exception:$error"
    }

    private object DisableTriggerMessage : () -> String {
        override fun invoke() = "picture() >>> disable trigger"
    }

    /**
     * Default for the constructor's cameraServiceGetter; ServiceLoader is asked on each invoke.
     */
    private object CameraServiceGetter : () -> ICameraService? {
        override fun invoke() = ServiceLoader.getService(ICameraService::class.java)
    }

    private class UploadClickedMessage(private val path: String?) : () -> String {
        override fun invoke() = "onUploadBtnClicked() >>> path:$path"
    }

    private object SurfaceReleasedCameraMissingMessage : () -> String {
        override fun invoke() =
            "onSurfaceViewReleased() >>> fail to get camera service instance"
    }

    private object SurfaceReleasedMessage : () -> String {
        override fun invoke() = "onSurfaceViewReleased() >>> done"
    }

    private class PreferredSizeMessage(private val width: Int, private val height: Int) : () -> String {
        override fun invoke() = "onSurfaceViewCreatedOrChanged() >>> prefer[$width * $height]"
    }

    private object CameraServiceMissingMessage : () -> String {
        override fun invoke() =
            "onSurfaceViewCreatedOrChanged() >>> fail to get camera service instance"
    }

    private object PausePreviewMissingCameraMessage : () -> String {
        override fun invoke() = "pausePreview() >>> missing Camera implement instance"
    }

    private object PauseCameraPreviewMessage : () -> String {
        override fun invoke() = "pauseCameraPreview() >>> invoke"
    }

    private object UploadPathNullMessage : () -> String {
        override fun invoke() = "uploadMmsOrS3 file path is null"
    }

    /**
     * Serves both as the default for networkserviceGetter and as the provider of the lazy
     * networkService field.
     */
    private object NetworkServiceGetter : () -> INetworkService? {
        override fun invoke() = ServiceLoader.getService(INetworkService::class.java)
    }

    private class S3UploadErrorMessage(private val ex: Exception) : () -> String {
        override fun invoke() = "upload s3 file exception: $ex"
    }

    private class PictureSizeLimitMessage : () -> String {
        override fun invoke() = "getFile() >>> picture size > 2MB"
    }

    // 获取到path 就开始上传到服务端
    private fun uploadMmsCoroutine(path: String, bizType: Int, onUploaded: ((String) -> Unit)? = null) {
        // Runs on viewModelScope's default main dispatcher. A non-null result goes to onUploaded
        // first and then to onPhotoSaved; null shows a toast. Upload state and result are left to
        // onUploaded.
        viewModelScope.launch {
            MmsUploadHelper.instance.uploadImage(path, bizType, UploadProgressHandler(this@CommonCameraViewModel))?.let {
                onUploaded?.invoke(it)
                onPhotoSaved(it)
            } ?: run {
                showToast("uploadByMMS() >>> failed")
            }
        }
    }

    /**
     * The timeout comes from config. Success needs a non-empty fileName; only then are the event,
     * onPhotoSaved, result, FINISH and uploading set. Failure and any other result type only show
     * a toast.
     */
    private fun uploadPicCoroutine(client: Retrofit, path: String, file: File) {
        viewModelScope.launch {
            val uploadHttpTimeout = ConfigHolder.configManager.config.uploadHttpTimeout
            val uploadService = UploadS3Service(client, uploadHttpTimeout)

            val progress = object : ProgressListener {
                override fun onProgress(uploaded: Long, total: Long) {
                    // Long arithmetic multiplies before it divides, so the result is not cut to 0:
                    // 512,000 of 2,048,000 bytes gives 51,200,000 / 2,048,000 = 25.
                    val percentage = uploaded * 100 / total
                    LoggerFacade.info(TAG) { "uploadS3() >>> percentage = $percentage" }
                    mutableCode.postValue(percentage.toInt())
                }
            }
            when (
                val result: app.upload4.UploadResult<app.upload4.UploadS3Response> = uploadService.upload(path, file, listener = progress)
            ) {
                is app.upload4.UploadResult.Success -> {
                    val fileName = result.data.data?.fileName
                    if (fileName.isNullOrEmpty()) {
                        showToast("fileName = $fileName, invalid")
                    } else {
                        LoggerFacade.info(TAG) { "uploadS3() >>> upload success, result = ${result.data}" }
                        EventReporter.instance.sendReport(EVENT_ID_S3_UPLOAD_SUCCESS)
                        onPhotoSaved(fileName)
                        mutableUploadResult.postValue(UploadResult(fileName))
                        mutableUploadState.postValue(UploadPicState.FINISH)
                        mutableUploading.postValue(true)
                    }
                }
                is app.upload4.UploadResult.Failure -> {
                    showToast("uploadS3() >>> ${result.exception}")
                }
                else -> {
                    showToast("uploadS3() >>> failed, result = $result")
                }
            }
        }
    }

    /**
     * A missing or unreadable path resumes the preview. Otherwise the preview pauses, the path is
     * set, the image is saved to the album on IO, and only after that save returns does the mode
     * become PREVIEW.
     */
    private fun pictureSaveCoroutine(path: String?) {
        viewModelScope.launch {
            if (path.isNullOrEmpty() ||
                !FilePathChecker.isPathReadable(path)
            ) {
                restartPreviewCoroutine()
            } else {
                pausePreview()
                mutablePicturePath.value = path
                withContext(AppDispatchers.io()) {
                    AlbumHelper.saveImage(path)
                }
                mutableUiMode.value = EnumCameraActivityUiMode.PREVIEW
            }
        }
    }

    /** Runs the block only while the view model's scope is alive (not yet cleared). */
    private inline fun alive(block: () -> Unit) {
        if (viewModelScope.isActive) block()
    }

    private fun restartPreviewCoroutine() {
        resumePreview()
    }

    companion object {
        /**
         * The two KEY constants are the intent extra names read by readIntentExtras.
         */
        private const val TAG = "CommonCameraViewModel"
        private const val KEY_SHOW_GALLERY = "show_gallery"
        private const val KEY_MMS_BIZ_ID = "mms_biz_id"
        /**
         * The path is bound as the argument and compared for an exact match.
         */
        private const val LIKE_CLAUSE = "_data = ?"
        /**
         * Initial value of mutableCode.
         */
        private const val ERROR_CODE_DEFAULT_TEXT = 0
        /**
         * Biz id used when no mmsBizId was read from the intent.
         */
        private const val BIZ_ID_DEFAULT_VALUE = 4504
        /**
         * Event sent after a successful S3 upload; reportError sends its own id as a literal.
         */
        private const val EVENT_ID_S3_UPLOAD_SUCCESS = 80200006
    }
}
