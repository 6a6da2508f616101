package app.camera2

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.base2.isFileReadable
import app.callback6.CameraServiceFinder
import app.coroutine.AppDispatchers
import app.log.LoggerFacade
import app.mediapicker.ImagePickResult
import app.servicelocator.ServiceLoader
import com.dalveren.foody.camera.service.ICameraService
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import app.device5.AlbumHelper

internal class CameraViewModel : ViewModel() {

    val cameraJob = MutableLiveData<Boolean>()
    val faceRecognitionMode = MutableLiveData<Result<List<ImagePickResult?>?>?>()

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

    class TriggerEnableFromCamera(
        private val data: MediatorLiveData<Boolean>,
        private val viewModel: CameraViewModel
    ) : Function1<Boolean, Unit> {
        override fun invoke(available: Boolean) {
            update(available)
        }

        fun update(surProduceAvailable: Boolean) {
            // True only when the argument and the other LiveData are both true; a null value
            // counts as false.
            data.value =
                surProduceAvailable && (viewModel.captureErrorLive.value ?: false)
            LoggerFacade.debug("CameraViewModule") {
                "_triggerEnable.update() >>> surface[${viewModel.getCameraBusyData.value}] camera[${viewModel.captureErrorLive.value}]"
            }
        }
    }

    class TriggerEnableFromSurface(
        private val data: MediatorLiveData<Boolean>,
        private val viewModel: CameraViewModel
    ) : Function1<Boolean, Unit> {
        override fun invoke(available: Boolean) {
            update(available)
        }

        fun update(cameraCreated: Boolean) {
            data.value =
                cameraCreated && (viewModel.getCameraBusyData.value ?: false)
            LoggerFacade.debug(
                "CameraViewModule"
            ) {
                "_triggerEnable.update() >>> surface[${viewModel.getCameraBusyData.value}] camera[${viewModel.captureErrorLive.value}]"
            }
        }
    }

    object CameraServiceProvider : Function0<ICameraService?> {
        override fun invoke(): ICameraService? {
            return CameraServiceFinder.findCameraService()
        }
    }

    /**
     * Equality and hash follow the wrapped function, so two adapters around the same function are
     * equal.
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

    private suspend fun uploadPicturesJob(
        compress: Boolean,
        pictures: Ref.ObjectRef<Array<String>>,
        originPictureArr: Array<out String>
    ) {
        // LiveData.value may only be set on the main thread, so every cameraJob and
        // faceRecognitionMode update switches to main.
        withContext(AppDispatchers.main()) {
            cameraJob.value = true
        }
        // 压缩阈值为2M
        if (compress) {
            pictures.element = originPictureArr.mapNotNull {
                val service: ICameraService? = ServiceLoader.getService(ICameraService::class.java)
                // 2097152 bytes is 2 × 1024 × 1024, the 2M threshold. mapNotNull drops any picture
                // whose service is missing or whose compression returns null, so the result can be
                // shorter than the input.
                service?.compressPicture(it, 2097152L)
            }.toTypedArray()
        }
        // When compress is false, this is whatever the caller put in pictures; originPictureArr is
        // read only for compression.
        val compressPictures = pictures.element
        // 开启上传到mms时，上传失败则不进行后续操作
        val isUploadToMms = isUploadToMmsEnabledOf()
        val mmsUploadResult: Ref.ObjectRef<List<String?>?> =
            Ref.ObjectRef<List<String?>?>()
        if (isUploadToMms) {
            mmsUploadResult.element = compressFilesOf(compressPictures)
            val uploadResults: List<String?>? = mmsUploadResult.element
            // A null or empty result counts as a failed upload: the busy flag is cleared, a
            // failure is posted, and album saving and result building are skipped.
            if (uploadResults == null || uploadResults.isEmpty()) {
                // upload failed
                withContext(AppDispatchers.main()) {
                    cameraJob.value = false
                    faceRecognitionMode.value =
                        Result.failure(Exception("Upload to mms failed"))
                }
                return
            }
        }

        // save to album
        if (isSavePhotoToAlbum()) {
            compressPictures.forEach {
                AlbumHelper.saveImage(it)
            }
        }
        // end of save to album

        // 构建返回图片结果
        val data =
            compressPictures.mapIndexed { index, savePic ->
                createPhotoInfoOf(savePic, mmsUploadResult.element?.getOrNull(index))
            }
        // end of 构建返回图片结果
        withContext(AppDispatchers.main()) {
            // Each picture is paired with the upload result at the same index. getOrNull yields
            // null when upload is off or the list is shorter, e.g. 3 pictures and 2 results give
            // null for the third.
            cameraJob.value = false
            faceRecognitionMode.value = Result.success(data)
        }
    }

    /**
     * 删除图片
     */

    private fun removeLatestPictureJob(path: String) {
        val file = File(path)
        // Nothing is logged or launched unless the path is a readable regular file.
        if (file.isFileReadable() && file.isFile) {
            LoggerFacade.debug("CameraViewModule") {
                "restorePicture() >>> launch rm latest picture:$path"
            }
            // GlobalScope keeps the deletion running after this view model is cleared.
            GlobalScope.launch(AppDispatchers.io()) {
                val dbDelResult = deleteFromMediaStoreOf(file)
                val fileDelResult = file.delete()
                LoggerFacade.debug(
                    "CameraViewModule"
                ) {
                    "restorePicture() >>> rm latest picture:$path\ndbDelResult[$dbDelResult]fileDelResult[$fileDelResult]"
                }
            }
        }
    }

}
