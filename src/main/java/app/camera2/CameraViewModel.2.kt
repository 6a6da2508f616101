package app.camera2

import android.location.Location
import androidx.lifecycle.MutableLiveData
import app.callback6.CameraException
import app.log.LoggerFacade
import com.dalveren.foody.camera.service.EnumFlashLight
import com.dalveren.foody.camera.service.ICameraService
import geo.poi.GeoRepository

class CameraViewModel {
    private val cameraBusyData = MutableLiveData<Boolean>()

    private val captureErrorLive = MutableLiveData<Boolean>()

    private val createCameraLive = MutableLiveData<String>()

    private val _flashLightState = MutableLiveData<EnumFlashLight>()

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
        // Reached on a failed lookup or a blank result, so callers get "" rather than null.
        return ""
    }

    suspend fun postCameraBusy() {

        cameraBusyData.postValue(true)
    }

    suspend fun postCaptureError() {

        captureErrorLive.postValue(true)
    }

    private fun setTip(service: ICameraService) {

        val maxPhotoWrapper = service.sizeMapLive.value?.get(CameraService.PHOTO_SIZE)?.max()
        if (maxPhotoWrapper != null) {

            // For example, a width of 4032 gives "4.0 ", with one decimal and a trailing space.
            // The decimal separator follows the default locale.
            val widthPixels = maxPhotoWrapper.width / 1000.0f
            val heightPixels = maxPhotoWrapper.height / 1000.0f
            val values = HashMap<String, String>()
            values["width"] = "${String.format("%.1f", widthPixels)} "
            values["height"] = "${String.format("%.1f", heightPixels)} "
        }
    }

    fun createCamera(cameraId: String) {
        LoggerFacade.info("CameraViewModule") {
            "createCamera() >>> $cameraId"
        }

        createCameraLive.postValue(cameraId)
        cameraBusyData.postValue(true)
    }

    fun switchFlash(service: ICameraService) {
        val current = service.flashState.value

        // OFF → ON → AUTO → OFF. Any other value maps to itself, and a null state stays null and
        // is rejected below.
        val nextOne = when (current) {
            EnumFlashLight.OFF -> EnumFlashLight.ON
            EnumFlashLight.ON -> EnumFlashLight.AUTO
            EnumFlashLight.AUTO -> EnumFlashLight.OFF
            else -> current
        }
        // Only a null flash state gets here, so neither the service nor the LiveData is touched.
        if (nextOne == null) {
            LoggerFacade.error("CameraViewModule") {
                "switchFlash() >>> fail to switch flash mode from[$current] to [$nextOne]"
            }
            return
        }
        LoggerFacade.info("CameraViewModule") {
            "switchFlash() >>> switch flash mode from[$current] to [$nextOne]"
        }
        // The service is updated before the observable state, so observers never see a mode the
        // service was not given.
        service.updateFlash(nextOne)
        updateFlashLightState(nextOne)
    }

    private fun updateFlashLightState(newState: EnumFlashLight) {
        LoggerFacade.info("CameraViewModule") {
            "_flashLightState.update() >>> newState: $newState"
        }
        _flashLightState.postValue(newState)
    }

    fun switchCamera(service: ICameraService) {

        cameraBusyData.postValue(true)
        val hasCameras = service.hasCamera
        if (!hasCameras) {
            service.updateHasCamera()
        }

        if (service.isPermissionProvided) {
            val id = service.mCameraDevice?.id
            service.closeCamera()
            service.hasOpenCamera = false
            val cameraIds = service.cameraIds
            // A null list fails both checks and skips the refresh.
            if (cameraIds?.count() == 0 || cameraIds?.count() == 1) {
                service.updateCameraCount()
            }
            // Takes the first id that differs from the open device. With one camera it falls back
            // to the same id, which reopens it. With no ids and no open device nothing is created.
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

    suspend fun openCamera(
        service: ICameraService,
    ): Result<Boolean> {
        service.openCamera()
        LoggerFacade.info("CameraViewModule") {
            "IOpenCameraObserver.onSuccess() >>> "
        }
        setTip(service)
        // Always succeeds here. A failure from openCamera propagates as an exception.
        return Result.success(true)
    }

    suspend fun onErrorResume(e: Exception?): Result<Boolean> {
        LoggerFacade.error("CameraViewModule") {
            "IOpenCameraObserver.onError() >>> Exception while creating:$e"
        }
        val exception = e
        // Only camera errors come back as a failed result; anything else is thrown.
        val message = if (exception is CameraException) {
            Result.failure<Boolean>(exception)
        } else {
            // A null error becomes a generic Exception, so this branch always throws.
            throw e ?: Exception("unknown exception")
        }
        return message
    }

    suspend fun onSurfaceViewCreatedOrChanged(width: Int?, height: Int?, service: ICameraService?) {
        // Incomplete dimensions are ignored with no error posted.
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

        // The output size is recomputed only when the size map is known, but the camera is opened
        // either way.
        service.sizeMapLive.value?.let { sizeMap ->
            service.changeOutputSize(sizeMap, width, height)
            service.updateOutputSize()
        }

        service.openCamera()

    }

    suspend fun onSurfaceViewReleased(service: ICameraService?) {
        if (service == null) {
            LoggerFacade.error("CameraViewModule") {
                "onSurfaceViewReleased() >>> fail to get camera service instance"
            }
            return
        }

        // The camera is closed before its background thread is stopped.
        service.closeCamera()

        service.closeBackgroundThread()
        LoggerFacade.info("CameraViewModule") {
            "onSurfaceViewReleased() >>> done"
        }
    }
}
