package app.camera3

import app.config4.ConfigHolder
import app.log.LoggerFacade
import app.mms.MmsUploadHelper
import app.upload4.ProgressListener
import app.upload4.UploadResult
import app.upload4.UploadS3Service
import com.dalveren.foody.driver.selfregistration.camera.common.UploadPicState
import kotlinx.coroutines.CoroutineScope
import retrofit2.Retrofit
import java.io.File

// The log lines and jobs CommonCameraViewModel hands its steps to.

object TakePictureNoCameraLog : () -> String {
    override fun invoke() = "takePicture() >>> missing Camera implement instance"
}

object TakePictureStartedLog : () -> String {
    override fun invoke() = "takePicture() >>> disable trigger"
}

class PictureTakenLog(private val path: String?) : () -> String {
    override fun invoke() = "onPictureSavedSuccess() >>> picture path[$path]"
}

class TakePictureErrorLog(private val e: Throwable) : () -> String {
    override fun invoke() = "onPictureSavedFailure() >>> $e"
}

object CameraPermissionDeniedLog : () -> String {
    override fun invoke() = "openCamera() >>> no camera permission"
}

object PreviewModeSkipOpenLog : () -> String {
    override fun invoke() = "openCamera() >>> previewing the taken picture, camera not reopened"
}

class CameraCreateFailedLog(private val message: String) : () -> String {
    override fun invoke() = "openCamera() >>> $message"
}

class UploadErrorLog(private val msg: String) : () -> String {
    override fun invoke() = "upload error: $msg"
}

class UploadToBizStartLog(private val path: String, private val bizId: Int) : () -> String {
    override fun invoke() = "uploadToBiz() >>> path:$path bizId:$bizId"
}

/** The preview is marked stopped while the surface changes. */
class SurfaceFlagOneCoroutine(private val viewModel: CommonCameraViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.mutablePreviewing.postValue(false)
    }
}

/** The preview runs again once startPreview has returned. */
class SurfaceFlagTwoCoroutine(private val viewModel: CommonCameraViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.mutablePreviewing.postValue(true)
    }
}

/** A saved picture is shown; without a path the preview comes back for another shot. */
class PictureTakenJob(private val path: String?, private val viewModel: CommonCameraViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (path.isNullOrEmpty()) {
            viewModel.resumePreview()
        } else {
            viewModel.onPictureTaken(path)
        }
    }
}

class TakePictureFailureJob(private val viewModel: CommonCameraViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.resumePreview()
    }
}

/** Uploads the picture to the file server under the scene; the file name is the result. */
class UploadPicCoroutine(
    private val retrofit: Retrofit,
    private val scene: String,
    private val file: File,
    private val viewModel: CommonCameraViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val service = UploadS3Service(retrofit, ConfigHolder.configManager.config.uploadHttpTimeout)
        val progress = object : ProgressListener {
            override fun onProgress(uploaded: Long, total: Long) {
                viewModel.mutableCode.postValue((uploaded * 100 / total).toInt())
            }
        }
        when (val result = service.upload(scene, file, listener = progress)) {
            is UploadResult.Success -> {
                val fileName = result.data.data?.fileName
                if (fileName.isNullOrEmpty()) {
                    viewModel.showToast("uploadS3() >>> fileName = $fileName, invalid")
                } else {
                    LoggerFacade.info("CommonCameraViewModel") { "uploadS3() >>> upload success, result = ${result.data}" }
                    viewModel.onPhotoSaved(fileName)
                    viewModel.mutableUploadResult.postValue(CommonCameraViewModel.UploadResult(fileName, file.path))
                    viewModel.mutableUploadState.postValue(UploadPicState.FINISH)
                    viewModel.mutableUploading.postValue(true)
                }
            }
            is UploadResult.Failure -> viewModel.showToast("uploadS3() >>> ${result.exception}")
        }
    }
}

/** Uploads the picture to the media server under the biz id; the file's URL goes to onSuccess. */
class UploadMmsCoroutine(
    private val path: String,
    private val bizId: Int,
    private val viewModel: CommonCameraViewModel,
    private val onSuccess: (String) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val url = MmsUploadHelper.uploadImage(path, bizId, UploadProgressHandler(viewModel))
        if (url == null) {
            viewModel.showToast("uploadByMMS() >>> failed")
        } else {
            onSuccess(url)
            viewModel.onPhotoSaved(url)
        }
    }
}
