/*
 * Test screen that turns form inputs into video and photo capture requests, starts those capture
 * screens for a result, and then lets the tester show, play, delete or upload what comes back.
 * Click handlers set up in onCreate read the form through buildVideoParams and
 * buildPhotoCaptureConfig. onActivityResult parses the returned data into lastVideo and
 * videoResult and shows it in the result text. The later buttons depend on that state. Play and
 * delete need videoResult, upload needs lastVideo, and play-with-URL needs previewUrl, which only
 * a successful upload response sets; until then those clicks do nothing.
 */
package com.dalveren.foody.driver.test

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.base2.BaseActivity2
import app.capture.VideoCaptureParameters
import app.capture.VideoInfo
import app.databinding.VideoTestBinding
import com.google.gson.JsonObject
import json.toJson
import json.toJsonString
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import com.google.gson.Gson
import com.dalveren.android.router.service.IRouterService
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.optString
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJsonObj
import com.dalveren.apm.base.gson.toPrintJson
import com.dalveren.foody.driver.camera.model.CameraConfig
import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig
import com.dalveren.foody.driver.camera.model.PhotoFileProcessConfig
import com.dalveren.foody.driver.camera.model.PhotoSelectConfig
import com.dalveren.foody.driver.camera.model.PhotoUploadConfig
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import database.UserDbProvider
import dispatchers.AppDispatchers
import com.google.gson.reflect.TypeToken
import driver.camera.CameraLauncher
import java.io.File
import java.lang.reflect.Type
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.parseIntOrNull
import util.parseLongOrNull

class VideoTestActivity : BaseActivity2() {

    companion object {
        // Biz 定义的常量
        private const val BIZ_ID = 183

        /**
         * The two request codes must differ, because onActivityResult uses them alone to tell a
         * video result from a photo result.
         */
        private const val REQUEST_CODE_CAPTURE_VIDEO = 4954
        private const val REQUEST_CODE_CAPTURE_PHOTO = 4955
    }

    private lateinit var binding: VideoTestBinding

    /**
     * Set together with videoResult from the same parsed capture result; only the upload button
     * reads this one.
     */
    private var lastVideo: VideoInfo? = null
    /**
     * Filled only from the "videourl" field of a successful upload response; read by the
     * play-with-URL button.
     */
    private var previewUrl: String? = null
    private var captureConfig = PhotoCaptureConfig()

    /**
     * Reads the form when called, so each camera launch uses the inputs as they are at click time.
     */
    fun buildPhotoCaptureConfig(): PhotoCaptureConfig {
        // The front camera checkbox gives 1; anything else gives 2.
        val cameraConfig = CameraConfig(
            initCamera = if (binding.rbFrontCamera.isChecked) {
                1
            } else {
                2
            },
            targetRatio = when (binding.rgTargetRatio.checkedRadioButtonId) {
                R.id.rbRatio1_1 -> 3
                R.id.rbRatio3_4 -> 1
                else -> 2
            }
        )

        // Blank or non-numeric fields fall back to rotation 0, quality 100 and a max size of 1024
        // * 1024 * 2 = 2,097,152, computed as a Long.
        val fileProcessConfig = PhotoFileProcessConfig(
            saveRotation = parseIntOrNull(binding.etSaveRotation.text.toString()) ?: 0,
            quality = parseIntOrNull(binding.etQuality.text.toString()) ?: 100,
            maxFileSize = parseLongOrNull(
                binding.etMaxFileSize.text.toString()
            ) ?: (1024 * 1024 * 2L),
            saveToGallery = binding.cbSaveToGallery.isChecked
        )
        // With upload unchecked, a default PhotoUploadConfig is used and the upload mode, biz ID
        // and scene inputs are ignored. When checked, bizID has no fallback and stays null for
        // non-numeric input.
        val uploadConfig = if (binding.cbNeedUpload.isChecked) {
            PhotoUploadConfig(
                needUpload = true,
                // 2 for S3, 1 for MMS and anything else
                uploadMode = when (binding.rgUploadMode.checkedRadioButtonId) {
                    R.id.rbS3 -> 2
                    R.id.rbMms -> 1
                    else -> 1
                },
                bizID = parseIntOrNull(binding.etBizId.text.toString()),
                uploadScene = when (binding.rgUploadScene.checkedRadioButtonId) {
                    // Any other selection, including none, gives "driver-selfie".
                    R.id.rbDriverInfo -> "driver-info"
                    else -> "driver-selfie"
                }
            )
        } else {
            PhotoUploadConfig()
        }

        // As with upload, the watermark and count inputs apply only when photo selection is
        // checked; maxCount falls back to 1.
        val selectConfig = if (binding.cbCanSelectPhoto.isChecked) {
            PhotoSelectConfig(
                canSelectPhoto = true,
                addWatermark = binding.cbAddWaterMark.isChecked,
                maxCount = parseIntOrNull(binding.etMaxCount.text.toString()) ?: 1
            )
        } else {
            PhotoSelectConfig()
        }

        val extra = JsonObject()

        // Whitespace-only text counts as blank, so in that case an empty JSON object is passed as
        // extraData.
        if (!binding.waterMarkExtra.text.isBlank()) {
            extra.addProperty(
                "extraWatermarkText",
                binding.waterMarkExtra.text.toString()
            )
        }

        return PhotoCaptureConfig(
            cameraConfig = cameraConfig,
            photoFileProcessConfig = fileProcessConfig,
            photoSelectConfig = selectConfig,
            uploadConfig = uploadConfig,
            extraData = extra
        )
    }

    /**
     * Both fields must parse for custom limits to apply. For example "3" and "15" become 3000 and
     * 15000 ms. If either is blank or non-numeric, both are dropped and default parameters are
     * used.
     */
    fun buildVideoParams(): VideoCaptureParameters {
        // durations are entered in seconds and passed on in milliseconds
        val minDuration = binding.minDuration.text
            ?.toString()
            ?.let { parseLongOrNull(it) }
            ?.let { it * 1000 }
        val maxDuration = binding.maxDuration.text
            ?.toString()
            ?.let { parseLongOrNull(it) }
            ?.let { it * 1000 }
        return if (minDuration != null && maxDuration != null) {
            VideoCaptureParameters(
                minDuration = minDuration,
                maxDuration = maxDuration
            )
        } else {
            VideoCaptureParameters()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Serializes the video parameters to JSON under the config key. If no router service is
        // found, the click does nothing.
        binding.captureVideo.setOnClickListener {
            val router = ServiceLoader.getService(IRouterService::class.java)
            router
                ?.build("/driver/video_capture")
                ?.putString(
                    "K_VIDEO_CAPTURE_CONFIG",
                    buildVideoParams().toJson()
                )
                ?.startForResult(this, REQUEST_CODE_CAPTURE_VIDEO)
        }

        binding.playVideo.setOnClickListener {
            // Plays the local file as a file URI with the confirm button hidden. Does nothing
            // until a video result has been received.
            videoResult?.videoFilePath?.let {
                val playUrl = Uri.fromFile(File(it)).toString() ?: return@let
                ServiceLoader.getService(IRouterService::class.java)?.build(
                    "/driver/vide_player"
                )?.putString("K_VIDEO_PREVIEW_URI", playUrl)
                    ?.putBoolean("K_SHOW_CONFIRM_BUTTON", false)
                    ?.buildFor(this)
            }
        }

        // The record is deleted on the IO dispatcher, and the view is updated only after switching
        // back to main. Only the cover image is reset to the placeholder.
        binding.deleteVideo.setOnClickListener {
            videoResult?.videoFilePath?.let { path ->
                lifecycleScope.launch(AppDispatchers.io()) {
                    // When there is no current user database, the deletion is skipped but the
                    // cover is still reset.
                    UserDbProvider.getCurrentUserDb()?.videoDao()
                        ?.deleteVideoRecord(path)
                    withContext(AppDispatchers.main()) {
                        binding.cover.loadResId(R.drawable.placeholder_icon)
                    }
                }
            }
        }

        // Sends the biz constant and the captured video and cover paths as one JSON string. Does
        // nothing before a capture result exists.
        binding.testUpload.setOnClickListener {
            lastVideo?.apply {
                val bundle = JsonObject().apply {
                    addProperty("biz", BIZ_ID)
                    addProperty("videoPath", videoFilePath)
                    addProperty("coverPath", coverFilePath)
                }
                VideoPublisher.publishVideo(
                    bundle.toJsonString(),
                    object : VideoPublisher.UploadCallback {
                        override fun onProgress(progress: Int) {
                            binding.videoResultText.setText("uploading, progress: $progress%")
                        }

                        // previewUrl changes only when the result parses as JSON and has a
                        // "videourl" value. Otherwise the previous URL is kept.
                        override fun onSuccess(result: String?) {
                            binding.videoResultText.setText("upload result: $result")
                            result?.toJsonObj()
                                ?.optString("videourl")?.let {
                                    previewUrl = it
                                }
                        }
                    }
                )
            }
        }
        binding.playWithUrl.setOnClickListener {
            // Plays the uploaded video's remote URL. Returns early until an upload has succeeded.
            val playUrl = previewUrl ?: return@setOnClickListener
            ServiceLoader.getService(IRouterService::class.java)?.build(
                "/driver/vide_player"
            )?.putString("K_VIDEO_PREVIEW_URI", playUrl)
                ?.putBoolean("K_SHOW_CONFIRM_BUTTON", false)
                ?.buildFor(this)
        }

        binding.btnOpenCamera.setOnClickListener {
            // Maps the selected scene button to the scene type passed to the camera. No selection,
            // or an unlisted button, gives 0.
            val scene = when (binding.rgPhotoCaptureScene.checkedRadioButtonId) {
                R.id.rbHorizontalIdCardFront -> 1
                R.id.rbHorizontalIdCardFrontVN -> 9
                R.id.rbHorizontalIdCardBack -> 8
                R.id.rbHorizontalTaxiPaymentCard -> 2
                R.id.rbVerticalIdCard -> 3
                R.id.rbDocument -> 4
                R.id.rbSelfieWithIdCard -> 5
                R.id.rbProfilePicture -> 6
                R.id.rbProfileForTHPicture -> 7
                else -> 0
            }
            CameraLauncher.openCamera(
                sceneType = scene,
                from = this,
                requestCode = REQUEST_CODE_CAPTURE_PHOTO,
                config = buildPhotoCaptureConfig()
            )
        }
    }

    /**
     * Same value as lastVideo. The play and delete buttons read this one.
     */
    private var videoResult: VideoInfo? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The two checks are separate ifs, but the request codes differ, so at most one branch
        // runs per call.
        if (requestCode == REQUEST_CODE_CAPTURE_VIDEO) {
            // A cancel only updates the text. Earlier video state and the cover stay as they were.
            if (resultCode == Activity.RESULT_CANCELED) {
                binding.videoResultText.setText("Canceled!")
                return
            }
            // A result without this extra is ignored silently, so the previous state is kept.
            val result = data?.getStringExtra("K_VIDEO_RESULT") ?: return
            val gson: Gson = GsonProvider.def()
            // The TypeToken supplies the full VideoInfo type for Gson deserialization.
            val type: Type = object : TypeToken<VideoInfo>() {}.type
            // If parsing yields null, the method returns before any state or view changes.
            val videoInfo = gson.safelyFromJson<VideoInfo>(result, type) ?: return
            lastVideo = videoInfo
            val json = videoInfo.toPrintJson()
            videoResult = videoInfo
            binding.videoResultText.setText(json)
            // The cover is loaded only when the result includes a cover path; otherwise the
            // previous image stays.
            videoInfo.coverFilePath?.apply {
                binding.cover.loadUrl(this)
            }
        }
        if (requestCode == REQUEST_CODE_CAPTURE_PHOTO) {
            // Photo cancels are shown as a toast rather than in the result text.
            if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtil.makeToast(this, "Canceled", Toast.LENGTH_SHORT).show()
                return
            }
            // Any non-cancel result code with this extra is treated as a result. The raw string is
            // logged and shown without parsing.
            data?.getStringExtra("K_PICTURE_RESULT")?.apply {
                LoggerFacade.info("VideoTestActivity") { "K_PICTURE_RESULT() >>> $this" }
                binding.videoResultText.setText(this)
            }
        }
    }
}
