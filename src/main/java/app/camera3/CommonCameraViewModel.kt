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

class SurfaceEnableLog(private val viewModel: CommonCameraViewModel) : () -> String {
    override fun invoke(): String {
        // Values are read when the message is built, not when this object is created, so they show
        // the state at logging time.
        return "_triggerEnable.update() >>> surface[${viewModel.mutableReady.value}] camera[${viewModel.previewingState.value}]"
    }
}

class TriggerEnableLog(private val viewModel: CommonCameraViewModel) : () -> String {
    override fun invoke(): String {
        return "_triggerEnable.update() >>> surface[${viewModel.mutableReady.value}] camera[${viewModel.previewingState.value}]"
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
 * Equality follows the wrapped function, so removing an observer through a fresh adapter around
 * the same function instance matches the registered one. A new lambda does not match.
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

class SurfaceEnableObserver(private val data: MediatorLiveData<Boolean>,
                            private val viewModel: CommonCameraViewModel) : (Boolean) -> Unit {
    override fun invoke(b: Boolean) {
        updateEnable(b)
    }

    private fun updateEnable(b: Boolean) {
        // Elvis binds tighter than &&, so this is b && (previewingState ?: false): a null
        // previewing state counts as not previewing.
        data.value = b && viewModel.previewingState.value ?: false
        LoggerFacade.debug("CommonCameraViewModel", SurfaceEnableLog(viewModel))
    }
}

class TriggerEnableObserver(private val data: MediatorLiveData<Boolean>,
                            private val viewModel: CommonCameraViewModel) : (Boolean) -> Unit {
    override fun invoke(b: Boolean) {
        updateEnable(b)
    }

    private fun updateEnable(b: Boolean) {
        // Mirror of SurfaceEnableObserver. The flag is true only when this value and mutableReady
        // are both true, and a null mutableReady counts as false.
        data.value = b && viewModel.mutableReady.value ?: false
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
    override suspend fun invoke(scope: CoroutineScope) {
        if (exception is CameraException) {
            continuation.resume(Result.failure(exception))
        } else {
            // resumeWithException needs a non-null throwable, so a null error becomes a generic
            // Exception.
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
    override suspend fun invoke(scope: CoroutineScope) {
        // The view model records the service before the caller resumes, so code after the await
        // already sees the opened camera. The continuation must be resumed only once.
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
 * The service is looked up again on every call, not cached here.
 */
object CameraServiceProvider : () -> ICameraService {
    override fun invoke(): ICameraService {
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
        // A missing path, a directory or an unreadable file is skipped without any log line.
        if (file.isFileReadable() && file.isFile) {
            LoggerFacade.debug("CommonCameraViewModel", RestorePictureLaunchLog(path))
            // The media-database row is removed before the file. The two results are independent,
            // so the file is deleted even when the database delete fails.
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

class UploadProgressHandler(private val viewModel: CommonCameraViewModel) : (Int) -> Unit {
    class UploadProgressLog(private val percentage: Int) : () -> String {
        override fun invoke(): String {
            return "uploadByMMS() >>> percentage = $percentage"
        }
    }

    override fun invoke(percentage: Int) {
        LoggerFacade.info("CommonCameraViewModel", UploadProgressLog(percentage))
        // postValue allows calls from any thread. Several percentages posted before the main
        // thread runs collapse into the last one.
        viewModel.mutableCode.postValue(percentage)
    }
}
