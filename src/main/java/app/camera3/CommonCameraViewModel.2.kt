package app.camera3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base2.FilePathChecker
import app.config4.ConfigHolder
import app.log.LoggerFacade
import app.mms.MmsUploadHelper
import app.servicelocator.ServiceLoader
import app.upload4.ProgressListener
import app.upload4.UploadS3Service
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import com.dalveren.foody.driver.selfregistration.camera.common.UploadPicState
import coroutines.AppDispatchers
import network.RetrofitClient
import report.EventReporter
import app.device5.AlbumHelper
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * camera 页面的 view model
 *
 */
class CommonCameraViewModel(
    private val cameraManager: CameraManager3 = CameraManager3.instance,
    private val networkserviceGetter: () -> INetworkService? = NetworkServiceGetter,
    private val cameraServiceGetter: () -> Camera3? = CameraServiceGetter
) : ViewModel() {

    /**
     * The mutable holders stay private. Callers get them through the browse and get methods, cast
     * to read-only LiveData.
     */
    private var mutablePicturePath = MutableLiveData<String?>(null)
    private var mutableUiMode = MutableLiveData(EnumCameraActivityUiMode.SHOT)
    private var mutableUploadResult = MutableLiveData<UploadResult?>()
    private var mutableUploadState = MutableLiveData(UploadPicState.PREPARE)
    private var mutableCode = MutableLiveData(0)
    private var mutableUploading = MutableLiveData(false)
    private var mutableReady = MutableLiveData(false)
    private val mutableOrientation = MutableLiveData<Int>()
    private val previewingState by lazy { MutableLiveData(false) }

    fun responseOrientationChanged(orientation: Int) {
        mutableOrientation.value = orientation
    }

    fun browseOrientationChanged() = mutableOrientation as LiveData<Int?>

    fun getPreviewingState() = previewingState as LiveData<Boolean?>

    fun browseReady() = mutableReady as LiveData<Boolean?>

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

        // Without a camera service only a log is written, so ready and previewing are never set.
        cameraServiceGetter.invoke()?.let {

            cameraManager.setFacing(facing)

            cameraManager.attachCameraService(it, preferWidth, preferHeight)

            cameraManager.addEventListeners(this@CommonCameraViewModel,
                onReady = {
                    viewModelScope().launch {
                        mutableReady.postValue(true)
                    }
                },
                onFlash = {
                    mutableCode.postValue(it)
                },
                onCameraFacing = { _, _ ->
                    mutableCode.postValue(0)
                },
                onPreviewing = {
                    viewModelScope().launch {
                        previewingState.postValue(true)
                    }
                }
            )

            cameraManager.initExtraConfigs(
                pictureRatio ?: EnumCameraPictureRatio.RATIO_1_1,
                EnumCameraPictureFormat.JPEG
            )

            // start() runs last, after facing, service, listeners and picture config are in place.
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

                    // After a failed save the preview is restarted so another shot can be taken.
                    viewModelScope().launch {
                        restartPreviewCoroutine()
                    }

                    // A null exception message gives an empty toast.
                    showToast(ex.message.orEmpty(), ShortToast)
                }
            },
            onPictureTakeFailure = { error ->
                showToast(
                    error.message ?: opMsg(),
                    ShortToast
                )
            }
        )
    }


    /**
     * mms | s3 file server 上传
     *
     */
    private fun uploadMmsOrS3() {
        val opMsg = UploadPathNullMessage
        val path = mutablePicturePath.value
        // A null or empty path shows a toast and starts no upload.
        if (path.isNullOrEmpty()) {
            showToast(opMsg(), ShortToast)
        } else {
            // The S3 client is built before the branch, even when the MMS path is taken and it
            // goes unused.
            val client = networkserviceGetter()?.let {
                RetrofitClient.Impl(it.newStandardS3Client())
            }
            // Any positive uploadViaMmsRatio sends every upload through MMS. Only zero or below
            // takes the S3 path.
            if (ConfigHolder.configManager.getConfig().uploadViaMmsRatio > 0) {
                uploadMmsCoroutine(path, RequestEntity.FROM_ADD_PAGE)
            } else {
                // With no network service the S3 branch silently does nothing, with no toast and
                // no state change.
                client?.let {
                    uploadPicCoroutine(client, path, File(path))
                }
            }
        }
    }

    private fun pausePreview() {
        val opMsg = PausePreviewMissingCameraMessage
        val camera = cameraServiceGetter.invoke()
        if (null != camera) {
            camera.firePreview(false)
        } else {
            LoggerFacade.info(TAG, opMsg)
        }
    }

    private fun resumePreview() {
        val opMsg = PausePreviewMissingCameraMessage
        val camera = cameraServiceGetter.invoke()
        if (null != camera) {
            camera.firePreview(true)
            // Resuming preview also resets the UI to shot mode. With no camera service, neither
            // happens.
            mutableUiMode.value = EnumCameraActivityUiMode.SHOT
        } else {
            LoggerFacade.info(TAG, opMsg)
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

    private object CameraServiceGetter : () -> Camera3? {
        override fun invoke() = ServiceLoader.getService(ICameraService::class.java)?.cameraService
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

    private object NetworkServiceGetter : () -> INetworkService? {
        override fun invoke() = ServiceLoader.getService(INetworkService::class.java)
    }

    private class S3UploadErrorMessage(private val ex: Exception) : () -> String {
        override fun invoke() = "upload s3 file exception: $ex"
    }

    /**
     * The handler holds the view model only while an MMS upload reports progress.
     */
    private class UploadProgressHandler(private val viewModel: CommonCameraViewModel) :
        MmsUploadHelper.Progress {
        override fun onUploadProgress(total: Long, upload: Long) {
            // Integer percentage, truncated: 512 of 2048 bytes gives 25. A total of zero makes the
            // Long division throw ArithmeticException.
            val percentage = upload * 100 / total

            viewModel.mutableCode.postValue(percentage.toInt())
        }
    }

    private class PictureSizeLimitMessage : () -> String {
        override fun invoke() = "getFile() >>> picture size > 2MB"
    }

    // 获取到path 就开始上传到服务端
    private fun uploadMmsCoroutine(path: String, bizType: Int, onUploaded: ((String) -> Unit)? = null) {
        viewModelScope().launch {
            MmsUploadHelper.instance.uploadImage(path, bizType, UploadProgressHandler(this@CommonCameraViewModel))?.let {
                // onUploaded runs before onPhotoSaved, and neither runs when uploadImage returns
                // null.
                onUploaded?.invoke(it)
                onPhotoSaved(it)
            } ?: run {
                showToast("uploadByMMS() >>> failed", ShortToast)
            }
        }
    }

    private fun uploadPicCoroutine(client: RetrofitClient, path: String, file: File) {
        viewModelScope().launch {
            val mmsBizId = ConfigHolder.configManager.getConfig().mmsBizId
            val uploadService = UploadS3Service(client, mmsBizId)

            val progress = object : ProgressListener {
                override fun onProgress(uploaded: Long, total: Long) {
                    // Same truncating math as the MMS handler: 1023 of 1024 gives 99, and 100 only
                    // once uploaded equals total. A total of zero throws.
                    val percentage = uploaded * 100 / total
                    LoggerFacade.info(TAG) { "uploadS3() >>> percentage = $percentage" }
                    mutableCode.postValue(percentage.toInt())
                }
            }
            when (
                val result: app.upload4.UploadResult = uploadService.upload(path, file, listener = progress)
            ) {
                is app.upload4.UploadResult.Success -> {
                    val fileName = result.data.data?.fileName
                    // A success with a null or empty file name only shows a toast. Result, state
                    // and uploading flag stay unchanged.
                    if (fileName.isNullOrEmpty()) {
                        showToast("fileName = $fileName, invalid", ShortToast)
                    } else {
                        LoggerFacade.info(TAG) { "uploadS3() >>> upload success, result = ${result.data}" }
                        EventReporter.instance.sendReport(EVENT_ID_S3_UPLOAD_SUCCESS)
                        onPhotoSaved(fileName)
                        mutableUploadResult.postValue(UploadResult(fileName))
                        // Only the S3 path posts the result, FINISH and the uploading flag. The
                        // MMS path only calls onPhotoSaved.
                        mutableUploadState.postValue(UploadPicState.FINISH)
                        mutableUploading.postValue(true)
                    }
                }
                is app.upload4.UploadResult.Failure -> {
                    showToast("uploadS3() >>> ${result.exception}", ShortToast)
                }
                else -> {
                    showToast("uploadS3() >>> failed, result = $result", ShortToast)
                }
            }
        }
    }

    private fun pictureSaveCoroutine(path: String?) {
        viewModelScope().launch {
            // A null, empty or unreadable path never reaches preview mode. The camera goes back to
            // live preview instead.
            if (path.isNullOrEmpty() ||
                !FilePathChecker.isPathReadable(path)
            ) {
                restartPreviewCoroutine()
            } else {
                // Preview is paused before the path is published, so the frame behind the preview
                // is frozen.
                pausePreview()
                // setValue is used here, so this coroutine must run on the main thread. Only the
                // album save is moved to IO.
                mutablePicturePath.value = path
                withContext(AppDispatchers.io()) {
                    AlbumHelper.saveImage(path)
                }
                // Preview mode is switched on only after the album save has returned.
                mutableUiMode.value = EnumCameraActivityUiMode.PREVIEW
            }
        }
    }

    private fun restartPreviewCoroutine() {
        resumePreview()
    }

    private companion object {
        private const val TAG = "CommonCameraViewModel"
        private const val EVENT_ID_S3_UPLOAD_SUCCESS = 80200006
    }
}
