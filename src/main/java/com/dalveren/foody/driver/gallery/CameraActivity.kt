package com.dalveren.foody.driver.gallery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import app.base2.BaseActivity2
import app.camera2.CameraPreviewOverlay
import app.camera2.CameraPreviewSurface
import app.camera2.CameraViewModel
import app.camera2.IntentExtrasReader
import app.databinding.CameraActivityBinding2
import app.log.LoggerFacade
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.my.R
import dispatcher.AppDispatchers
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import localmedia.MediaSelectorConfig

/**
 * The camera page (route /driver/camera; the route table names it, no other
 * source holds it): CameraViewModel drives the legacy camera, whose preview runs on a CameraPreviewSurface
 * that CameraPreviewOverlay puts into the page once the camera is open; CameraActivityBinding2
 * shows the view model's state and hands the clicks to [CameraControls]. A taken picture is shown
 * for retake or confirm; the confirmed picture, or the photos picked in the gallery, are compressed,
 * uploaded to the media server when the caller asks (upload_to_mms, mms_biz_id), and go back to the
 * caller as a JSON list of ImagePickResult under [K_IMAGE_PICK_RESULTS]. Without the camera
 * permission the view model hands the shot to the system camera (request 235).
 */
@Route(path = "/driver/camera")
class CameraActivity : BaseActivity2() {

    interface CameraControls {
        fun close()
        fun toggleFlash()
        fun toggleTip()
        fun takePicture()
        fun switchCamera()
        fun openGallery()
        fun retake()
        fun confirm()
    }

    val viewModel: CameraViewModel by viewModels()
    lateinit var binding: CameraActivityBinding2
    private lateinit var overlay: CameraPreviewOverlay

    val controls = object : CameraControls {
        override fun close() {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        override fun toggleFlash() {
            viewModel.toggleFlashMode()
        }

        override fun toggleTip() = viewModel.toggleTip()

        override fun takePicture() {
            viewModel.takePicture()
        }

        override fun switchCamera() = viewModel.restartCamera(this@CameraActivity, overlay)

        override fun openGallery() {
            val config = MediaSelectorConfig(maxCount = 1, nextBtnText = getString(R.string.confirm))
            PhotoSelectorActivity.launch(this@CameraActivity, REQUEST_GALLERY, config)
        }

        override fun retake() = viewModel.resetCapture()

        override fun confirm() {
            val path = viewModel.savedPathLive.value ?: return
            val watermarkView = binding.footer
            lifecycleScope.launch(AppDispatchers.io()) {
                val picture = viewModel.addWatermark(path, watermarkView) ?: path
                viewModel.uploadPicturesJob(true, Ref.ObjectRef<Array<String>>().apply { element = arrayOf(picture) }, arrayOf(picture))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_camera_layout)
        binding.lifecycleOwner = this
        viewModel.parseIntent(intent)
        binding.setViewModel(viewModel)
        binding.setEventHandler(controls)
        overlay = CameraPreviewOverlay(binding.getRoot())
        overlay.adjustTopBarMargin()
        if (viewModel.showGalleryShowLive.value == true) {
            overlay.loadGalleryEntranceImage(this)
        }

        viewModel.captureSuccessLive.observe(this) { opened ->
            if (opened == true) attachPreview()
        }
        viewModel.captureErrorLive.observe(this) { error ->
            LoggerFacade.error(TAG) { "camera failed: $error" }
        }
        viewModel.savedPathLive.observe(this) { path ->
            if (path != null && viewModel.isWatermarkEnabled()) viewModel.loadLocationInfo()
        }
        viewModel.scanResultsLive.observe(this) { result ->
            result.onSuccess { pictures ->
                setResult(Activity.RESULT_OK, Intent().putExtra(K_IMAGE_PICK_RESULTS, Gsons.default.toJson(pictures)))
                finish()
            }.onFailure { error ->
                LoggerFacade.error(TAG) { "pictures not handed on: $error" }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.checkPermissions(this, overlay)
    }

    override fun onPause() {
        overlay.removeSurfaceViewDecorator()
        super.onPause()
    }

    /** The camera is open: a preview surface for it, as the self-registration cameras do. */
    private fun attachPreview() {
        if (overlay.findSurfaceViewDecorator() != null) return
        val surface = CameraPreviewSurface(this)
        surface.prepare(viewModel, viewModel.preferSize())
        overlay.addSurfaceViewDecorator(surface)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_GALLERY -> {
                val picked = IntentExtrasReader.readList(data, "media_list_gson")
                    ?.map { it.path }
                if (!picked.isNullOrEmpty()) viewModel.processFiles(picked.toTypedArray(), viewModel.isUploadEnabled())
            }
            REQUEST_SYSTEM_CAMERA -> viewModel.getImageFile()?.let {
                viewModel.processFiles(arrayOf(it.path), viewModel.isUploadEnabled())
            }
        }
    }

    companion object {
        private const val TAG = "CameraActivity"
        const val K_IMAGE_PICK_RESULTS = "image_pick_results"
        private const val REQUEST_GALLERY = 234

        /** CameraViewModel.checkPermissions starts the system camera under this code. */
        private const val REQUEST_SYSTEM_CAMERA = 235
    }
}
