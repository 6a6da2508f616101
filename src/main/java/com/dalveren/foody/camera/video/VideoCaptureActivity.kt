package com.dalveren.foody.camera.video

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FallbackStrategy
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.Recorder
import androidx.camera.video.Recording
import androidx.camera.video.VideoCapture
import androidx.concurrent.futures.await
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.base2.BaseActivity2
import app.binding.CameraLayoutBinding
import app.capture.CameraCapability
import app.capture.VideoCaptureParameters
import app.capture.VideoInfo
import app.error4.CameraEvent
import app.error4.VideoCaptureViewModel
import app.log.LoggerFacade
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import kotlinx.coroutines.launch
import java.io.File

/**
 * The video capture page's base: the CameraX preview and recorder that [VideoCaptureViewModel]
 * drives on CameraLayoutBinding. The caller's limits come as K_VIDEO_CAPTURE_CONFIG; a recorded
 * video is shown through [doOpenPreviewPage], and once confirmed there (result 457) it goes back
 * to the caller as K_VIDEO_RESULT through [onVideoResult].
 */
abstract class VideoCaptureActivity : BaseActivity2() {
    val vm: VideoCaptureViewModel by viewModels()

    lateinit var mBinding: CameraLayoutBinding

    private var videoCapture: VideoCapture<Recorder>? = null

    private var recording: Recording? = null

    /** The recorded video waiting for the preview page's answer. */
    private var recordedVideo: VideoInfo? = null

    private val parameters: VideoCaptureParameters by lazy {
        GsonProvider.def().safelyFromJson<VideoCaptureParameters>(intent.getStringExtra(K_VIDEO_CAPTURE_CONFIG))
            ?: VideoCaptureParameters()
    }

    fun getVideoCaptureParameters(): VideoCaptureParameters = parameters

    /** Shows the recorded video; the page answers under request code 457. */
    abstract fun doOpenPreviewPage(previewUri: String)

    /** Ends the page with this result; a video goes back as K_VIDEO_RESULT. */
    open fun onVideoResult(resultCode: Int, videoInfo: VideoInfo? = null) {
        setResult(resultCode, videoInfo?.let { Intent().putExtra(K_VIDEO_RESULT, GsonProvider.def().toJson(it)) })
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vm.setConfig(parameters)
        mBinding = CameraLayoutBinding.inflate(layoutInflater).apply {
            setViewModel(vm)
            lifecycleOwner = this@VideoCaptureActivity
        }
        setContentView(mBinding.root)

        vm.getUiState().observe(this) { event ->
            when (event) {
                is CameraEvent.CameraEventCapability -> lifecycleScope.launch { bindCamera(event.cameraCapability) }
                is CameraEvent.CameraEventRecordOptions -> startRecording(event.videoOutput)
                is CameraEvent.CameraEventStart -> {
                    recording?.stop()
                    recording = null
                }
                is CameraEvent.CameraEventInfo -> {
                    recordedVideo = event.videoInfo
                    event.videoInfo.videoFilePath?.let { doOpenPreviewPage(Uri.fromFile(File(it)).toString()) }
                }
                is CameraEvent.CameraEventError -> LoggerFacade.error(TAG) { "camera error: ${event.exception}" }
                else -> Unit
            }
        }
        // Closing while not recording leaves the page; while recording the subclass asks first.
        vm.getStartPrompt().observe(this) { if (it) onVideoResult(RESULT_CANCELED) }
        // A clip shorter than the minimum was dropped: the cameras start again for a new take.
        vm.getCompressingState().observe(this) { if (it) vm.initCameras(this) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PREVIEW_REQUEST_CODE) return
        val video = recordedVideo
        recordedVideo = null
        if (resultCode == RESULT_OK && video != null) {
            onVideoResult(RESULT_OK, video)
        } else {
            // Not confirmed: the take is dropped and the cameras start again.
            video?.let { vm.deleteTempFiles(it) }
            vm.initCameras(this)
        }
    }

    private suspend fun bindCamera(capability: CameraCapability) {
        val provider = ProcessCameraProvider.getInstance(this).await()
        val preview = Preview.Builder().build().also { it.setSurfaceProvider(mBinding.previewView.surfaceProvider) }
        val recorder = Recorder.Builder()
            .setQualitySelector(
                QualitySelector.fromOrderedList(
                    capability.qualities.ifEmpty { listOf(Quality.SD) },
                    FallbackStrategy.lowerQualityOrHigherThan(Quality.SD)
                )
            )
            .build()
        val capture = VideoCapture.withOutput(recorder)
        try {
            provider.unbindAll()
            val camera = provider.bindToLifecycle(this, capability.camSelector, preview, capture)
            videoCapture = capture
            vm.onCameraBound(true, camera)
        } catch (e: Exception) {
            LoggerFacade.error(TAG) { "bindCamera() >>> $e" }
            vm.onCameraBound(false, null)
        }
    }

    @android.annotation.SuppressLint("MissingPermission")
    private fun startRecording(options: FileOutputOptions) {
        val capture = videoCapture ?: return
        val pending = capture.output.prepareRecording(this, options)
        val withAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        recording = (if (withAudio) pending.withAudioEnabled() else pending)
            .start(ContextCompat.getMainExecutor(this), vm)
    }

    override fun onDestroy() {
        super.onDestroy()
        recording?.close()
    }

    companion object {
        private const val TAG = "VideoCaptureActivity"
        const val K_VIDEO_CAPTURE_CONFIG = "K_VIDEO_CAPTURE_CONFIG"
        const val K_VIDEO_RESULT = "K_VIDEO_RESULT"
        const val PREVIEW_REQUEST_CODE = 457
    }
}
