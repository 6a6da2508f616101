package app.camera3

import android.util.Rational
import androidx.lifecycle.ViewModel
import app.AppContextHolder
import app.callback6.OperationCallback
import app.callback6.ResultListener
import app.log.LoggerFacade
import com.dalveren.foody.camera.service.ICameraService

/** Which camera a screen opens; id is the camera id the service prepares. */
enum class EnumCameraFacing(val id: Int) {
    BACK(0),
    FRONT(1),
}

/** The aspect ratio a taken picture is cut to. */
enum class EnumCameraPictureRatio(val ratio: Rational) {
    RATIO_1_1(Rational(1, 1)),
}

enum class EnumCameraPictureFormat {
    JPEG,
}

/**
 * Drives one camera service for the camera screens' view models: facing, picture ratio and
 * format, the listeners of one owner, opening (start), taking a picture and release.
 */
class CameraManager3 {

    private var facing = EnumCameraFacing.BACK
    private var service: ICameraService? = null
    private var pictureRatio = EnumCameraPictureRatio.RATIO_1_1
    private var pictureFormat = EnumCameraPictureFormat.JPEG
    private var owner: ViewModel? = null
    private var onReady: (() -> Unit)? = null

    fun setFacing(facing: EnumCameraFacing) {
        this.facing = facing
    }

    fun attachCameraService(service: ICameraService, preferWidth: Int, preferHeight: Int) {
        LoggerFacade.info(TAG) { "attachCameraService() >>> prefer[$preferWidth * $preferHeight]" }
        this.service = service
    }

    fun addEventListeners(
        owner: ViewModel,
        onReady: () -> Unit,
        onFlash: (Int) -> Unit,
        onCameraFacing: (EnumCameraFacing, EnumCameraFacing) -> Unit,
        onPreviewing: () -> Unit
    ) {
        this.owner = owner
        this.onReady = onReady
    }

    fun initExtraConfigs(ratio: EnumCameraPictureRatio, format: EnumCameraPictureFormat) {
        pictureRatio = ratio
        pictureFormat = format
    }

    /** Prepares the camera of the chosen facing; the owner's onReady runs once it is open. */
    fun start() {
        val camera = service ?: return
        camera.prepare(AppContextHolder.appContext, facing.id, object : OperationCallback {
            override fun onSuccess() {
                onReady?.invoke()
            }

            override fun onError(e: Exception) {
                LoggerFacade.error(TAG) { "start() >>> $e" }
            }
        })
    }

    fun release() {
        service?.stopPreview()
        owner = null
        onReady = null
    }

    fun picture(
        onPictureSaveSuccess: (String?) -> Unit,
        onPictureSaveFailure: (Throwable) -> Unit,
        onPictureTakeFailure: (Throwable) -> Unit
    ) {
        val camera = service
        if (camera == null) {
            onPictureTakeFailure(IllegalStateException("picture() >>> no camera attached"))
            return
        }
        camera.takePicture(0, object : ResultListener {
            override fun onResult(content: String?) = onPictureSaveSuccess(content)
            override fun onFailure(error: Throwable) = onPictureSaveFailure(error)
        }, JPEG_QUALITY, MAX_FILE_SIZE, pictureRatio.ratio)
    }

    companion object {
        private const val TAG = "CameraManager3"
        private const val JPEG_QUALITY = 80
        private const val MAX_FILE_SIZE = 2 * 1024 * 1024L

        @JvmStatic
        val instance: CameraManager3 by lazy { CameraManager3() }
    }
}
