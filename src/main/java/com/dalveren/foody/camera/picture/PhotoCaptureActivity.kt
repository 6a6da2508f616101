/*
 * Runs a camera screen that previews, takes a photo, and then lets the user confirm or retake it.
 * It inflates a shared scan layout, adds the subclass's controller layout to the overlay and its
 * preview layout to the footer, then wires observers and buttons. A granted refresh makes the view
 * model bind cameras. A CapabilityState binds preview and image capture to this activity's
 * lifecycle. A Captured state passes the uri and rotation to the subclass on the io dispatcher and
 * shows the returned file on main. currentPicture carries that path to the retake, cancel and
 * confirm buttons.
 */
package com.dalveren.foody.camera.picture

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.WorkerThread
import androidx.appcompat.widget.AppCompatImageView
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.concurrent.futures.await
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import app.base2.BaseActivity2
import app.binding.ScanLayoutBinding
import app.camera4.CameraState
import app.camera4.PhotoCaptureViewModel
import app.capture.CameraCapability
import app.common.res.CameraViewIds
import app.common.res.LayoutResIds
import util.deleteFile
import app.log.LoggerFacade
import coroutine.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.output.portraitRatioString
import java.io.File

/**
 * 拍照页面的基类：预览、拍照、确认或重拍，结果交给子类处理
 * */
abstract class PhotoCaptureActivity : BaseActivity2() {
    /**
     * Assigned in onCreate before any observer or click listener is registered, so every callback
     * can read it without a null check.
     */
    lateinit var mBinding: ScanLayoutBinding
    val basePhotoCaptureViewModel: PhotoCaptureViewModel by viewModels()

    /* 预览的长宽比例，见[preferAspectRatio] */
    private var mRatio = 2


    /**
     * 初始使用的摄像头，见[preferInitialCamera]
     * */
    private var mInitialCamera = 2


    /**图库*/
    var goToGallery: View? = null

    /**闪光灯*/
    var switchFlash: View? = null

    /**preview header for the src image*/
    private var mPreview: AppCompatImageView? = null

    /**存储拍完后的截图*/
    private var currentPicture: String? = null
    /**
     * Read once in onCreate into mRatio, which bindCaptureUseCase passes to portraitRatioString to
     * set the preview's dimension ratio.
     */
    open fun preferAspectRatio(): Int = 2

    /**
     * Read once in onCreate into mInitialCamera, which is passed to bindCameras whenever a refresh
     * reports true.
     */
    open fun preferInitialCamera(): Int = 2

    /**
     * camera init failed
     * */
    abstract fun onCameraInitFailed()

    /**
     * Inflated into scanOverlay, where initView looks up the close, cycle, flash, capture and
     * gallery buttons by CameraViewIds; any missing view just gets no listener.
     */
    open fun controllerView(): Int = LayoutResIds.captureController

    /**
     * Inflated into scanFooter, which must hold the preview image and the retake, confirm and
     * cancel buttons to wire them.
     */
    open fun previewView(): Int = LayoutResIds.capturePreview

    /**
     * when the user leaves without a photo
     * */
    abstract fun onCanceled()

    /**
     * when the user confirms the photo
     * @arg the path returned by [onPhotoObtained]
     * */
    abstract fun onConfirmed(path: String)

    /**
     * when the gallery button is clicked
     * */
    abstract fun onGoToGallery()

    /**
     * handles the captured image and returns the path of the photo;
     * a blank path is treated as failure
     * */
    @WorkerThread
    abstract suspend fun onPhotoObtained(uri: Uri, rotation: Int): String

    /**
     * 获取Image失败（即返回空路径）的回调
     * */
    abstract fun onPhotoObtainedFailed()

    private fun initObserver() {
        basePhotoCaptureViewModel.observeRefresh()
            .observe(this) { granted ->
                LoggerFacade.info("VideoCaptureActivity") { "onPermissionGranted() >>> $granted" }
                // Only true triggers binding; false is just logged and leaves the camera unbound.
                if (granted) basePhotoCaptureViewModel.bindCameras(this, mInitialCamera)
            }
        basePhotoCaptureViewModel.loggedUiState
            .observe(this) {
                when (it) {
                    is CameraState.Failure -> {
                        // Hides the whole scan layout before the subclass is told, so no
                        // half-ready preview stays visible.
                        mBinding.scanRoot.visibility = View.GONE
                        onCameraInitFailed()
                    }
                    is CameraState.Loading -> Unit
                    is CameraState.Captured -> {
                        val uri = it.uri
                        val rotation = it.rotation
                        // onPhotoObtained is a worker-thread suspend call, so it runs on io; the
                        // result handling switches back to main because it touches views.
                        lifecycleScope.launch(AppDispatchers.io) {
                            // Stores the result even when it is blank, so the buttons below see
                            // whatever the subclass returned.
                            currentPicture = onPhotoObtained(uri, rotation)
                            withContext(AppDispatchers.main) {
                                val file = currentPicture
                                // A null or blank path counts as failure and nothing is loaded
                                // into the preview image.
                                if (file.isNullOrBlank()) {
                                    LoggerFacade.error(TAG) { "take photo failed." }
                                    onPhotoObtainedFailed()
                                } else {
                                    LoggerFacade.info(TAG) { "take photo success" }
                                    mPreview?.let { imageView ->
                                        Glide.with(imageView).load(File(file)).into(imageView)
                                    }
                                }
                            }
                        }
                    }
                    is CameraState.CapabilityState -> {
                        // bindCaptureUseCase suspends on the provider future and edits layout
                        // params, so it runs in lifecycleScope on main.
                        lifecycleScope.launch(AppDispatchers.main) {
                            LoggerFacade.info(TAG) { "ReadyToBindPreview() >>> ${it.cameraCapability.qualities}" }
                            bindCaptureUseCase(it.cameraCapability)
                        }
                    }
                    else -> Unit
                }
            }
    }

    private fun initView() {
        // All lookups return nullable views, so each listener below is attached only when the
        // subclass layout has that id.
        val closeButton: View? = mBinding.scanOverlay.findViewById(CameraViewIds.closeButton)
        val cycleCameraButton: View? = mBinding.scanOverlay.findViewById(CameraViewIds.cycleCameraButton)
        switchFlash = mBinding.scanOverlay.findViewById(CameraViewIds.flashButton)
        val captureButton: View? = mBinding.scanOverlay.findViewById(CameraViewIds.captureButton)
        mPreview = mBinding.scanFooter.findViewById(CameraViewIds.previewImage)
        val retakeButton: View? = mBinding.scanFooter.findViewById(CameraViewIds.retakeButton)
        val confirmButton: View? = mBinding.scanFooter.findViewById(CameraViewIds.confirmButton)
        val cancelButton: View? = mBinding.scanFooter.findViewById(CameraViewIds.cancelButton)
        goToGallery = mBinding.scanOverlay.findViewById(CameraViewIds.galleryButton)

        closeButton?.setOnClickListener { onCanceled() }

        cycleCameraButton?.setOnClickListener { basePhotoCaptureViewModel.cycleCamera() }

        switchFlash?.setOnClickListener { basePhotoCaptureViewModel.toggleTorch() }

        captureButton?.setOnClickListener {
            // The view model gets the whole binding, and its later Captured state drives the flow
            // in initObserver.
            basePhotoCaptureViewModel.saveScreenshot(mBinding)
        }
        // 预览就绪后才能切换摄像头
        basePhotoCaptureViewModel.isPreviewReady.observe(this) {
            cycleCameraButton?.isClickable = it
        }

        goToGallery?.setOnClickListener {
            onGoToGallery()
        }

        // 预览出流后才能拍照
        val previewStreamState = mBinding.scanPreview.previewStreamState
        previewStreamState.observe(this) {
            // Any stream state other than STREAMING, such as IDLE after unbinding, disables
            // capture.
            if (it == PreviewView.StreamState.STREAMING) captureButton?.isClickable = true
            else captureButton?.isClickable = false
        }

        retakeButton?.setOnClickListener {
            // Retake deletes the saved file, clears the shown image, and asks the view model to
            // initialise the cameras again.
            currentPicture?.let { path -> File(path).deleteFile() }
            currentPicture = null
            mPreview?.let { imageView -> Glide.with(imageView).clear(imageView) }
            basePhotoCaptureViewModel.initCameras(this)
        }

        cancelButton?.setOnClickListener {
            // Unlike the close button, cancel deletes the captured file before leaving.
            currentPicture?.let { path -> File(path).deleteFile() }
            onCanceled()
        }

        confirmButton?.setOnClickListener {
            // The file is not deleted here, so the subclass owns the path; with no picture this
            // falls back to onCanceled.
            currentPicture?.let { path -> onConfirmed(path) } ?: onCanceled()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ScanLayoutBinding.inflate(layoutInflater).apply {
            scanViewModel = basePhotoCaptureViewModel
            lifecycleOwner = this@PhotoCaptureActivity
        }
        // Both preferences are read before initObserver, because a refresh can call bindCameras
        // with mInitialCamera.
        mRatio = preferAspectRatio()
        mInitialCamera = preferInitialCamera()

        setContentView(mBinding.root)

        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.DARK)

        // attachToRoot is true, so the inflated views become children of the overlay and footer,
        // where initView searches.
        layoutInflater.inflate(controllerView(), mBinding.scanOverlay, true)
        layoutInflater.inflate(previewView(), mBinding.scanFooter, true)

        // 给Header加上Status-Bar-Height
        mBinding.root.findViewById<View?>(CameraViewIds.topBar)?.setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0)
        // The bottom bar also gets the status bar height as top padding, the same as the top bar.
        mBinding.root.findViewById<View?>(CameraViewIds.bottomBar)?.setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0)

        // then init event binding
        initObserver()
        // Observers are registered first, then initView looks up views in the layouts inflated
        // above.
        initView()
    }

    /**
     * 绑定预览和拍照的UseCase到当前生命周期
     * */
    private suspend fun bindCaptureUseCase(useCase: CameraCapability) {
        // Awaits the provider future without blocking the main thread.
        val cameraProvider = ProcessCameraProvider.getInstance(this).await()

        val cameraSelector = useCase.camSelector
        // 设置预览的长宽比例
        val layoutParam = (mBinding.scanPreview.layoutParams as ConstraintLayout.LayoutParams).apply {
            // For example, the default mRatio of 2 goes through portraitRatioString and becomes
            // the constraint dimension ratio.
            dimensionRatio = portraitRatioString(mRatio)
        }
        mBinding.scanPreview.layoutParams = layoutParam
        // COMPATIBLE makes PreviewView render through a TextureView instead of a SurfaceView.
        mBinding.scanPreview.implementationMode = PreviewView.ImplementationMode.COMPATIBLE
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(mBinding.scanPreview.surfaceProvider)

        val imageCaptureUseCase = ImageCapture.Builder()
            // 最小耗时
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()

        try {
            // Unbinding first means that binding again after a camera cycle or retake replaces the
            // old use cases instead of adding to them.
            cameraProvider.unbindAll()
            val lifecycleCamera = cameraProvider.bindToLifecycle(this@PhotoCaptureActivity, cameraSelector, imageCaptureUseCase, preview)
            // Either outcome is reported to the view model, which can then update isPreviewReady
            // and its camera handle.
            basePhotoCaptureViewModel.onPreviewBound(true, lifecycleCamera)
        } catch (e: Throwable) {
            LoggerFacade.error("VideoCaptureActivity") { "Use case binding failed, $e" }
            basePhotoCaptureViewModel.onPreviewBound(false, null)
        }
    }

    companion object {
        /**
         * Tag used for the capture-success, capture-failure and capability logs.
         */
        const val TAG = "PhotoCaptureActivity"
    }
}
