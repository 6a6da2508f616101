/*
 * Runs the photo capture and gallery selection flows: it holds a capture config, exposes loading,
 * result, selectable and picked-URI state as LiveData, and does the image work in suspend
 * functions. Callers set the config first, because every step reads its file-process, watermark,
 * select and upload settings from it. A camera shot goes through processPhoto, which compresses
 * and watermarks one image. Gallery picks are read by parseGalleryResult and then processed and
 * uploaded by processSelectedUris. Each suspend flow sets loading on the main thread before its
 * work and clears it afterwards.
 */
package picture

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContextHolder
import app.camera.layout.CameraController
import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig
import com.dalveren.foody.driver.camera.model.PhotoCaptureResult
import com.dalveren.foody.driver.gallery.PhotoSelectorActivity
import com.dalveren.foody.driver.my.R
import dispatchers.AppDispatchers
import app.camera2.IntentExtrasReader
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import app.log.LoggerFacade
import localmedia.MediaSelectorConfig
import photo.PictureProcessor

class PhotoCaptureViewModel : ViewModel() {

    private val loading = MutableLiveData<Boolean>()
    private val captureResult = MutableLiveData<PhotoCaptureResult>()
    private val pickedUri = MutableLiveData<Uri>()

    /**
     * Starts as a default config, so calls made before setConfig still have settings to read;
     * setConfig replaces it as a whole.
     */
    private var config: PhotoCaptureConfig = PhotoCaptureConfig()

    private val selectable = MutableLiveData<Boolean>(false)

    fun setConfig(activity: FragmentActivity, config: PhotoCaptureConfig) {
        this.config = config
        // Selectable is only ever switched on here, so a later config that disables selection
        // leaves it true.
        if (config.photoSelectConfig.canSelectPhoto) {
            selectable.value = true
        }
    }

    fun openGallery(from: Activity, requestCode: Int, useCase: CameraController) {
        val photoSelectConfig = config.photoSelectConfig ?: return
        val selectorConfig = MediaSelectorConfig(
            maxCount = photoSelectConfig.maxCount,
            nextBtnText = AppContextHolder.getContext().getString(R.string.confirm)
        )
        // The picked media comes back through the activity result under requestCode, where
        // parseGalleryResult reads it.
        PhotoSelectorActivity.launch(from, requestCode, selectorConfig)
    }


    @WorkerThread
    suspend fun processPhoto(
        uri: Uri,
        useCase: CameraController,
        cameraFacing: Int
    ): String? {
        // LiveData.value may only be set on the main thread; the immediate dispatcher skips a
        // re-dispatch when the caller is already there.
        withContext(AppDispatchers.main().immediate) { loading.value = true }
        val newFile = PictureProcessor.compressImage(uri, config.photoFileProcessConfig, cameraFacing)
        // A null from compression skips watermarking and processing, so the method returns null,
        // but loading is still cleared below.
        val processed = if (newFile == null) {
            null
        } else {
            val watermark = useCase.createWatermark(
                cameraFacing,
                config.photoSelectConfig.addWatermark
            )
            val processedFile = PictureProcessor.processFile(newFile, watermark)
            processedFile?.absolutePath
        }
        withContext(AppDispatchers.main()) { loading.value = false }
        return processed
    }

    suspend fun processSelectedUris(uris: List<Uri>, useCase: CameraController) {
        LoggerFacade.info(TAG) { "onGalleryPhotoConfirmed() >>> $uris" }
        withContext(AppDispatchers.main().immediate) { loading.value = true }
        // Each URI gets its own async job in viewModelScope, so images are compressed, watermarked
        // and uploaded concurrently. awaitAll keeps the input order, and filterNotNull drops any
        // URI that failed at any step, so three picks with one failure give a two-entry result.
        val result =
            uris
                .map {
                    viewModelScope.async {
                        PictureProcessor
                            .compressImage(it, config.photoFileProcessConfig, 2)
                            ?.let { file ->
                                val watermark = useCase.createWatermark(
                                    2,
                                    config.photoSelectConfig.addWatermark
                                )
                                PictureProcessor.processFile(file, watermark)
                            }
                            ?.let { file ->
                                PictureProcessor.uploadPhoto(file, config.uploadConfig)
                            }
                    }
                }
                .awaitAll()
                .filterNotNull()
        withContext(AppDispatchers.main()) {
            loading.value = false
            captureResult.value = PhotoCaptureResult(result)
        }
    }

    fun parseGalleryResult(requestCode: Int, data: Intent?): List<Uri>? {
        if (Activity.RESULT_OK != requestCode) {
            LoggerFacade.info(TAG) { "onGalleryResult() >>> not RESULT_OK" }
            return null
        }
        // Reads the list stored under the "media_list_gson" extra; a null intent or a missing list
        // gives null.
        val fileList = IntentExtrasReader.readList(data, "media_list_gson")
            ?: return null
        return fileList.map { it.parsedUri }
    }

    @WorkerThread
    suspend fun uploadPaths(paths: List<String>, useCase: CameraController) {
        withContext(AppDispatchers.main().immediate) { loading.value = true }
        // Unlike the gallery flow, these results are passed on unfiltered, one per path in path
        // order.
        val result =
            paths.map {
                viewModelScope.async {
                    PictureProcessor.uploadPhoto(
                        PictureProcessor.saveToGallery(File(it), config.photoFileProcessConfig),
                        config.uploadConfig
                    )
                }
            }
                .awaitAll()
        withContext(AppDispatchers.main()) {
            loading.value = false
            captureResult.value =
                PhotoCaptureResult(result)
        }
    }

    /**
     * Read-only views of the mutable state, so only this class updates it.
     */
    fun getPickedUri(): LiveData<Uri> = pickedUri
    fun getCaptureResult(): LiveData<PhotoCaptureResult> = captureResult
    fun getSelectable(): LiveData<Boolean> = selectable

    fun getLoading(): LiveData<Boolean> = loading

    companion object {
        private const val TAG = "PictureViewModel"
    }
}
