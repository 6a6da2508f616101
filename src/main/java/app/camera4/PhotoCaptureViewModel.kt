/*
 * Binds the device's back and front cameras through CameraX and drives the camera screen's state
 * as LiveData. bindCameras runs first: it fills the camera list with each available face and its
 * supported video qualities, then publishes CapabilityState for the selected camera.
 * onPreviewBound then receives the bind result and the bound Camera, which toggleTorch uses, and
 * moves the state to Released or Failure. saveScreenshot and showCapturedUri move the state to
 * Captured, and the visibility and readiness streams are derived from uiState.
 */
package app.camera4

import android.net.Uri
import android.view.View
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.concurrent.futures.await
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.binding.ScanLayoutBinding
import app.capture.CameraCapability
import app.coroutines.AppDispatchers
import app.error4.CaptureState
import app.log.LoggerFacade
import app.AppUtils
import kotlinx.coroutines.launch
import media.output.VideoCaptureUtils

class PhotoCaptureViewModel : ViewModel() {

    private val refreshTrigger = MutableLiveData<Boolean>()

    private val uiState = MutableLiveData<CameraState>()

    /**
     * Logs each state change. Like any mapped LiveData, this runs only while the result has an
     * active observer.
     */
    val loggedUiState: LiveData<CameraState> = uiState.map {
        LoggerFacade.info(TAG) { "uiState() >>> $it" }
        return@map it
    }

    /**
     * Exactly one of retake and capture is visible: retake only in Captured, capture in every
     * other state.
     */
    val retakeVisibility: LiveData<Int> =
        uiState.map {
            when (it) {
                is CameraState.Captured -> View.VISIBLE
                else -> View.GONE
            }
        }

    val captureVisibility: LiveData<Int> =
        uiState.map {
            when (it) {
                is CameraState.Captured -> View.GONE
                else -> View.VISIBLE
            }
        }

    /**
     * Stopped means the camera has no flash unit, Failed means the torch is off but available, and
     * Started means the torch is on.
     */
    private val torchStateLive = MutableLiveData<CaptureState>()

    val torchState: LiveData<CaptureState> get() = torchStateLive

    /**
     * The getter builds a new mapped LiveData on every access, so an observer should keep the
     * instance it observes.
     */
    val isPreviewReady: LiveData<Boolean>
        get() = uiState.map {
            it is CameraState.Released
        }

    /**
     * Index into cameras. Values of -1 from indexOfFirst are reset to 0 before use.
     */
    private var selectedIndex = 0

    private val cameras = mutableListOf<CameraCapability>()

    fun bindCameras(lifecycle: LifecycleOwner, forScanIntention: Int? = null) {
        uiState.value = CameraState.Idle
        this@PhotoCaptureViewModel.viewModelScope.launch(AppDispatchers.main()) {
            val cameraProvider = ProcessCameraProvider.getInstance(
                AppUtils.getContext()
            ).await()
            // Unbinding first lets each selector be bound again to read its capabilities.
            cameraProvider.unbindAll()
            cameras.clear()
            val cameraSelectors =
                arrayOf(CameraSelector.DEFAULT_BACK_CAMERA, CameraSelector.DEFAULT_FRONT_CAMERA)
            for (camera in cameraSelectors) {
                try {
                    if (cameraProvider.hasCamera(camera)) {
                        // Binding with no use cases only yields a Camera whose cameraInfo can be
                        // queried.
                        val newCamera = cameraProvider.bindToLifecycle(lifecycle, camera)
                        val availableCameraQualities =
                            QualitySelector.getSupportedQualities(newCamera.cameraInfo)
                        val qualities = listOf(
                            Quality.UHD,
                            Quality.FHD,
                            Quality.HD,
                            Quality.SD
                        )
                        // Keeps only UHD, FHD, HD and SD, in the order the camera reports them.
                        val availableQualities =
                            availableCameraQualities.filter { qualities.contains(it) }
                        cameras.add(CameraCapability(camera, availableQualities))
                    }
                } catch (exc: Throwable) {
                    // An unsupported face is only logged and skipped, so the other selector is
                    // still tried.
                    LoggerFacade.error(TAG) {
                        "Camera Face $camera is not supported"
                    }
                }
            }
            // Intention 2 picks the back camera and 1 the front. Any other value keeps the
            // previous selectedIndex.
            if (forScanIntention == 2)
                selectedIndex = cameras.indexOfFirst {
                    it.camSelector == CameraSelector.DEFAULT_BACK_CAMERA
                }
            if (forScanIntention == 1)
                selectedIndex = cameras.indexOfFirst {
                    it.camSelector == CameraSelector.DEFAULT_FRONT_CAMERA
                }
            // Example: intention 1 on a device with only a back camera gives -1, reset to 0, which
            // selects the back camera.
            if (selectedIndex == -1) selectedIndex = 0
            if (cameras.isEmpty()) {
                uiState.value = CameraState.Failure(
                    Exception("No available camera")
                )
            } else {
                uiState.value = CameraState.CapabilityState(
                    cameras[selectedIndex]
                )
            }
        }
    }

    fun cycleCamera() {
        // Wraps around: with two cameras, index 1 becomes 0.
        selectedIndex = (selectedIndex + 1) % cameras.size
        uiState.value = CameraState.CapabilityState(
            cameras[selectedIndex]
        )
    }

    private var camera: Camera? = null

    fun toggleTorch() {
        // Before onPreviewBound sets a value, the state is null and the else branch does nothing.
        // With no flash unit (Stopped), nothing happens either.
        when (torchStateLive.value) {
            CaptureState.CaptureStateStopped -> Unit
            CaptureState.CaptureStateStarted -> {
                camera?.cameraControl?.enableTorch(false)
                torchStateLive.value = CaptureState.CaptureStateFailed
            }

            CaptureState.CaptureStateFailed -> {
                camera?.cameraControl?.enableTorch(true)
                torchStateLive.value = CaptureState.CaptureStateStarted
            }

            else -> Unit
        }
    }

    fun saveScreenshot(binding: ScanLayoutBinding) {
        // The bitmap is null when the preview has nothing to show. A null bitmap or a failed save
        // both end in Failure.
        uiState.value = CameraState.Loading
        val preview = binding.scanPreview
        val bitmap = preview.bitmap
        val photoFile = bitmap?.let {
            VideoCaptureUtils.savePhotoFile(it)
        }
        if (photoFile == null) {
            val failure = Exception("Failed to take screenshot")
            uiState.value = CameraState.Failure(failure)
            return
        }

        val uri = Uri.fromFile(photoFile)
        // Captured carries 1 here and 2 in showCapturedUri.
        uiState.value = CameraState.Captured(uri, 1)
        binding.scanOverlay.visibility = View.VISIBLE
    }

    fun onPreviewBound(isBound: Boolean, camera: Camera?) {
        LoggerFacade.info(TAG) { "bindPreviewResult() >>> $isBound" }
        this.camera = camera
        // Starts the torch as off-but-available only when the camera reports a flash unit.
        torchStateLive.value = if (camera?.cameraInfo?.hasFlashUnit() == true) {
            CaptureState.CaptureStateFailed
        } else {
            CaptureState.CaptureStateStopped
        }
        uiState.value = if (isBound) CameraState.Released else {
            CameraState.Failure(
                Exception("Failed to bind preview")
            )
        }
    }

    fun showCapturedUri(uri: Uri) {
        uiState.value = CameraState.Captured(uri, 2)
    }

    fun triggerRefresh() {
        refreshTrigger.value = true
    }

    /**
     * No scan intention is passed, so the previous selectedIndex is kept.
     */
    fun initCameras(lifecycle: LifecycleOwner) {
        bindCameras(
            lifecycle = lifecycle
        )
    }

    /**
     * Each call returns a new filtered LiveData. Because triggerRefresh only ever sets true,
     * repeated triggers after the first emit nothing further to that observer.
     */
    fun observeRefresh(): LiveData<Boolean> {
        return refreshTrigger.distinctUntilChanged()
    }

    companion object {
        const val TAG = "PhotoCaptureViewModel"
    }
}
