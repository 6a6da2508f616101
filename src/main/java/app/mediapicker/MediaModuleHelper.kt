/*
 * Launches camera capture and gallery selection for a React bridge module, then turns the Activity
 * result into a JSON string or a MediaPickResult for the caller. takePhoto and startPhotoCapture
 * keep the caller's Promise in a field, and startMediaSelector keeps a PromiseResolver and its
 * ImagePickerConfig. onActivityResult picks a branch by request code: 10001 builds an
 * ImagePickerResult, 10003 returns an mms id, 10004 returns an id plus a photo path, and 10006
 * converts the selected media. A start call must come before the matching result, because each
 * branch reads the state that call stored.
 */
package app.mediapicker

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Size
import app.AppContextHolder
import app.camera2.IntentExtrasReader
import app.common.FileUtils
import json.fromJsonStringType
import json.toJsonString
import app.log.LoggerFacade
import app.login.LoginScope
import app.moduleregistry.ImagePickerConfig
import app.moduleregistry.MediaPickResult
import app.moduleregistry.toPickerResult
import api.model.ImageUploadRequest
import api.model.PhotoPickerMmsResponse
import api.model.RegistrationCameraRequest
import com.facebook.react.bridge.Promise
import com.google.gson.annotations.SerializedName
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.camera.model.CameraConfig
import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig
import com.dalveren.foody.driver.camera.model.PhotoCaptureResult
import com.dalveren.foody.driver.camera.model.PhotoFileProcessConfig
import com.dalveren.foody.driver.camera.model.PhotoSelectConfig
import com.dalveren.foody.driver.camera.model.PhotoUploadConfig
import com.dalveren.foody.driver.gallery.PhotoSelectorActivity
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import dispatcher.AppDispatchers
import driver.camera.CameraLauncher
import io.filesize.FileSizeUtils
import kotlinx.coroutines.launch
import localmedia.MediaSelectorConfig
import media.output.nearestRatioKey
import java.io.File

class MediaModuleHelper(
    private val activity: Activity?,
) : ReactBaseModuleHelper() {
    /**
     * Shared by the capture branches 10001, 10003 and 10004, each of which clears it after
     * resolving so one stored promise is resolved only once.
     */
    private var promise: Promise? = null
    /**
     * Set by startMediaSelector and resolved by the 10006 branch.
     */
    private var pendingResolver: PromiseResolver<MediaPickResult>? = null
    private var cameraRequest = ImageUploadRequest()
    /**
     * Its imageOption width, height and quality drive the conversion in the 10006 branch.
     */
    private var selectRequest = ImagePickerConfig()

    /**
     * The caller's requestCode decides which onActivityResult branch handles the photo, for
     * example 10003 for an id only or 10004 for an id with a path; the promise is stored after
     * startCapture returns and is read later when the result arrives.
     */
    fun takePhoto(type: Int, request: RegistrationCameraRequest?, requestCode: Int, promise: Promise) {
        LoggerFacade.debug("MediaModuleHelper") { "registrationTakePhoto: type=$type, config=$request" }
        startCapture(type, requestCode, request)
        this.promise = promise
    }

    /**
     * The callback is a fallback that is used only when no promise is stored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?, callback: ((String?) -> Unit)?) {
        when (requestCode) {
            // result of startPhotoCapture
            10001 -> {
                // A null intent or a missing K_PICTURE_RESULT extra leaves captureResult null,
                // which the coroutine treats as failure.
                val captureResult = intent?.getStringExtra("K_PICTURE_RESULT")
                    ?.let { Gsons.getDefault().fromJsonStringType<PhotoCaptureResult>(it) }
                    ?.result
                // Runs on the IO dispatcher because reading image bounds and file sizes touches
                // the disk.
                LoginScope.launch(AppDispatchers.io()) {
                    val failureResult = ImagePickerResult()
                    val pickerResult = when {
                        // A null or empty list gives the default result: empty lists with status
                        // 0.
                        captureResult.isNullOrEmpty() -> failureResult
                        else -> {
                            val uriList = mutableListOf<String>()
                            val images = mutableListOf<ImageData>()
                            captureResult.forEach {
                                // An unreadable or undecodable file yields a 0 by 0 size rather
                                // than an error.
                                val sizeRes = readImageSize(File(it.originPhoto))
                                uriList.add(it.originPhoto)
                                images.add(
                                    ImageData(
                                        uri = it.originPhoto,
                                        width = sizeRes.width,
                                        height = sizeRes.height,
                                        size = getFileSize(File(it.originPhoto)),
                                        mmsID = it.mmsId,
                                    ),
                                )
                            }
                            // Status 1 marks success; two captured photos give two paths in
                            // uriList and two ImageData entries in the same order.
                            ImagePickerResult(uriList = uriList, images = images, status = 1)
                        }
                    }
                    // The promise is read and cleared before resolving, so a later result cannot
                    // resolve it again.
                    val pendingPromise = promise
                    promise = null
                    if (pendingPromise != null) {
                        pendingPromise.resolve(pickerResult.toJsonString())
                    } else if (pickerResult.uriList.isNotEmpty() || pickerResult.images.isNotEmpty()) {
                        callback?.invoke(pickerResult.toJsonString())
                    }
                }
            }

            // result of startMediaSelector
            10006 -> {
                // Any result other than RESULT_OK, such as a cancel, resolves with status 0.
                if (resultCode != Activity.RESULT_OK) {
                    pendingResolver?.resolve(MediaPickResult().apply { setStatus(0) })
                    return
                }
                // Returns null when the intent or its media_list_gson extra is absent, and that
                // case also resolves with status 0.
                val mediaList = IntentExtrasReader.readList(intent, "media_list_gson")
                if (mediaList == null) {
                    pendingResolver?.resolve(MediaPickResult().apply { setStatus(0) })
                    return
                }
                // Uses the options saved by the most recent startMediaSelector call.
                val result = mediaList.toPickerResult(
                    selectRequest.imageOption.width,
                    selectRequest.imageOption.height,
                    selectRequest.imageOption.quality,
                )
                pendingResolver?.resolve(result)
            }

            // capture that only returns the uploaded mms id
            10003 -> {
                // Only the first captured photo is used.
                val mmsRes = intent?.getStringExtra("K_PICTURE_RESULT")
                    ?.let { Gsons.getDefault().fromJsonStringType<PhotoCaptureResult>(it) }
                    ?.result
                    ?.firstOrNull()
                // Prefers mmsId and falls back to s3Name; a missing result gives null, which is
                // still delivered.
                val mmsId = mmsRes?.let { it.mmsId ?: it.s3Name }
                // resolve returns Unit, so the elvis branch runs the callback only when no promise
                // is stored.
                promise?.resolve(mmsId)
                    ?: callback?.invoke(mmsId)
                promise = null
            }

            // capture that returns the mms id together with the local photo path
            10004 -> {
                val photoRes = intent?.getStringExtra("K_PICTURE_RESULT")
                    ?.let { Gsons.getDefault().fromJsonStringType<PhotoCaptureResult>(it) }
                    ?.result
                    ?.firstOrNull()
                // An absent result gives an empty path.
                val photoPath = photoRes?.originPhoto.orEmpty()
                val mmsId = photoRes?.let { it.mmsId ?: it.s3Name }
                val resultPhotoPath = if (photoPath.startsWith("file://")) {
                    photoPath
                } else {
                    "file://$photoPath"
                }
                val data = PhotoPickerMmsResponse(mmsId, resultPhotoPath)
                val json = data.toJsonString()
                LoggerFacade.debug("MediaModuleHelper") { "photoPickerResponse: $json" }
                promise?.resolve(json)
                    ?: callback?.invoke(json)
                promise = null
            }
        }
    }

    /**
     * Maps an ImageUploadRequest onto the four nested capture configs and launches with request
     * code 10001.
     */
    fun startPhotoCapture(request: ImageUploadRequest, promise: Promise) {
        // The target ratio is the key nearestRatioKey picks for the requested width and height.
        val cameraConfig = CameraConfig(
            initCamera = 2,
            targetRatio = nearestRatioKey(
                request.imageOption.getWidth(),
                request.imageOption.getHeight(),
            ),
        )

        val fileProcessConfig = PhotoFileProcessConfig(
            maxFileSize = request.maxFileSize,
            saveToGallery = request.saveToAlbum,
        )

        val selectConfig = PhotoSelectConfig(
            canSelectPhoto = request.showGallery,
            maxCount = request.maxCount,
            addWatermark = request.addWatermark,
        )

        // Upload mode is fixed at 1, and the request supplies the business id.
        val uploadConfig = PhotoUploadConfig(
            needUpload = request.needUpload,
            uploadMode = 1,
            bizID = request.mmsBizId,
        )

        val photoCaptureConfig = PhotoCaptureConfig(
            cameraConfig = cameraConfig,
            photoFileProcessConfig = fileProcessConfig,
            photoSelectConfig = selectConfig,
            uploadConfig = uploadConfig,
            extraData = request.extraData,
        )

        // Request code 10001 routes the result to the branch that builds an ImagePickerResult.
        // With no activity nothing launches, and the promise resolves as status 0 at once.
        activity?.let { CameraLauncher.openCamera(0, it, 10001, photoCaptureConfig) }
            ?: return promise.resolve(ImagePickerResult().toJsonString())

        // Reached only after a launch, because the missing-activity path returns before the
        // promise and request are stored.
        this.promise = promise
        cameraRequest = request
    }

    /**
     * Launches the gallery selector with request code 10006, using a localized confirm label for
     * the next button.
     */
    fun startMediaSelector(promise: PromiseResolver<MediaPickResult>, request: ImagePickerConfig) {
        activity?.let {
            val config = MediaSelectorConfig(
                maxCount = request.maxCount,
                nextBtnText = AppContextHolder.get().getString(com.dalveren.foody.driver.my.R.string.confirm),
            )
            // With no activity the elvis branch returns at once with status 0, and nothing is
            // stored.
            PhotoSelectorActivity.launch(it, 10006, config)
        } ?: return promise.resolve(MediaPickResult().apply { setStatus(0) })
        // A second call before the result arrives resolves the earlier resolver as status 0.
        pendingResolver?.resolve(MediaPickResult().apply { setStatus(0) })
        // Stored after the launch so the 10006 branch can resolve it.
        pendingResolver = promise
        selectRequest = request
    }

    /**
     * Builds a config that uploads in mode 2 under the scene "driver-info", lets the photo type
     * override it, then lets the request override that, and launches with the caller's request
     * code.
     */
    private fun startCapture(type: Int, requestCode: Int, request: RegistrationCameraRequest?) {
        val config = PhotoCaptureConfig(
            uploadConfig = PhotoUploadConfig(
                needUpload = true,
                uploadMode = 2,
                uploadScene = "driver-info",
            ),
        )
        // camera mode handed to CameraLauncher for each photo type
        var mode = 3

        // For example, type 4 gives camera mode 6, initCamera 1, targetRatio 3, bizID 4504 and
        // uploadMode 1; type 2 changes only the ratio and keeps mode 3; an unlisted type such as 3
        // gets mode 4 with the defaults.
        when (type) {
            0 -> {
                mode = 7
                config.cameraConfig.initCamera = 1
                config.uploadConfig.bizID = 4504
                config.uploadConfig.uploadMode = 1
            }

            1 -> {
                mode = 5
                config.cameraConfig.initCamera = 1
            }

            2 -> config.cameraConfig.targetRatio = 1
            4 -> {
                mode = 6
                config.cameraConfig.initCamera = 1
                config.cameraConfig.targetRatio = 3
                config.uploadConfig.bizID = 4504
                config.uploadConfig.uploadMode = 1
            }

            5 -> {
                mode = 4
                config.photoSelectConfig = PhotoSelectConfig(
                    canSelectPhoto = true,
                    maxCount = 1,
                )
            }

            6 -> {
                mode = 5
                config.cameraConfig.initCamera = 1
                config.uploadConfig.bizID = 4518
                config.uploadConfig.uploadMode = 1
            }

            7 -> {
                mode = 2
                config.cameraConfig.initCamera = 2
                config.photoFileProcessConfig.saveRotation = 270
                config.photoSelectConfig = PhotoSelectConfig(
                    canSelectPhoto = true,
                    maxCount = 1,
                    addWatermark = false,
                )
            }

            8 -> {
                mode = 1
                config.cameraConfig.initCamera = 2
                config.photoFileProcessConfig.saveRotation = 270
            }

            9 -> {
                mode = 9
                config.cameraConfig.initCamera = 2
                config.photoFileProcessConfig.saveRotation = 270
            }

            10 -> {
                mode = 8
                config.cameraConfig.initCamera = 2
                config.photoFileProcessConfig.saveRotation = 270
            }

            else -> mode = 4
        }

        // Applied after the type branch so request values win; type 0 with an mmsBizId replaces
        // 4504 with that id and keeps uploadMode 1.
        request?.let {
            it.mmsBizId?.let { bizId ->
                config.uploadConfig.uploadMode = 1
                config.uploadConfig.bizID = bizId
            }
            it.showGallery?.let { showGallery ->
                config.photoSelectConfig.canSelectPhoto = showGallery
            }
            it.galleryAddWatermark?.let { watermark ->
                config.photoSelectConfig.addWatermark = watermark
            }
        }

        // With no activity, nothing is launched and no result arrives.
        activity?.let { CameraLauncher.openCamera(mode, it, requestCode, config) }
    }

    private fun getFileSize(file: File): Long {
        // A file that cannot be opened is reported as size 0.
        if (!FileUtils.canOpenFile(AppContextHolder.get(), file)) {
            return 0
        }
        return FileSizeUtils.run { file.getSize() }
    }

    private fun readImageSize(file: File): Size {
        if (!FileUtils.canOpenFile(AppContextHolder.get(), file)) {
            return Size(0, 0)
        }
        // inJustDecodeBounds makes decodeFile read only the image dimensions without allocating
        // pixels, and it reports -1 for each dimension when decoding fails.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, options)
        if (options.outWidth == -1 || options.outHeight == -1) {
            return Size(0, 0)
        }
        return Size(options.outWidth, options.outHeight)
    }

    /**
     * One captured image in the JSON sent back to the bridge; the SerializedName annotations fix
     * the JSON keys.
     */
    data class ImageData(
        @SerializedName("uri")
        val uri: String = "",
        @SerializedName("width")
        val width: Int = 0,
        @SerializedName("height")
        val height: Int = 0,
        @SerializedName("size")
        val size: Long = 0,
        @SerializedName("mmsID")
        val mmsID: String? = null,
    )

    /**
     * Defaults describe a failed pick: no images and status 0.
     */
    data class ImagePickerResult(
        @SerializedName("uriList")
        val uriList: List<String> = emptyList(),
        @SerializedName("images")
        val images: List<ImageData> = emptyList(),
        @SerializedName("status")
        val status: Int = 0,
    )

    companion object
}
