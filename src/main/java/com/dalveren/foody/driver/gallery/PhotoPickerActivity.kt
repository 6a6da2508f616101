/*
 * Runs the system visual media picker for another screen and returns the chosen items as a result.
 * The config from the launching intent sets the media type, how many items may be picked, and the
 * GIF and video limits. onCreate reads that config, registers a single or multiple picker and
 * starts it. The picker's result goes to processPickPhotoResult, which checks each URI against the
 * limits off the main thread and takes read permission on those that pass. It then finishes with a
 * result intent that carries them as JSON.
 */
package com.dalveren.foody.driver.gallery

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickMultipleVisualMedia
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.annotation.WorkerThread
import app.base2.BaseActivity2
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.ToastUtil
import coroutine.AppDispatchers
import json.toJsonString
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import localmedia.MediaSelectorConfig
import logging.debug
import logging.warn
import app.localmedia.LocalMedia

@Route(path = "/driver/photo_picker")
class PhotoPickerActivity : BaseActivity2() {

    companion object {
        private const val TAG = "PhotoPickerActivity"
    }

    /**
     * The defaults apply when the intent carries no config.
     */
    private var mConfig: MediaSelectorConfig = MediaSelectorConfig()
    private var pickMultipleMedia: ActivityResultLauncher<PickVisualMediaRequest>? = null

    sealed class MediaInfo {
        data class ImageInfo(val isGif: Boolean) : MediaInfo()
        data class VideoInfo(val duration: Long, val size: Long) : MediaInfo()
    }

    @WorkerThread
    private fun filter(uri: Uri): String? {
        val info = getMediaInfo(this, uri)
        if (info != null) {
            when (info) {
                is MediaInfo.ImageInfo -> {
                    if (!mConfig.isGif && info.isGif) {
                        return getString(R.string.photo_picker_gif_tip)
                    }
                }

                is MediaInfo.VideoInfo -> {
                    if (mConfig.maxVideoDuration > 0 && info.duration > mConfig.maxVideoDuration) {
                        return getString(R.string.photo_picker_video_too_long)
                    }
                    if (mConfig.minVideoDuration > 0 && info.duration < mConfig.minVideoDuration) {
                        return getString(R.string.photo_picker_video_too_short)
                    }
                    if (mConfig.maxVideoSize > 0 && info.size > mConfig.maxVideoSize) {
                        return getString(R.string.photo_picker_video_too_large)
                    }
                }
            }
        }
        return null
    }

    @WorkerThread
    private fun getMediaInfo(context: Context, uri: Uri): MediaInfo? {
        // The Images column constants name the same shared media columns as the Video ones read
        // below.
        val projection = arrayOf(
            MediaStore.Images.Media.DURATION,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE
        )

        context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val mimeTypeColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
                val mimeType = cursor.getString(mimeTypeColumn)

                return when {
                    mimeType.startsWith("video/") -> {
                        val durationColumn =
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                        val sizeColumn =
                            cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)

                        MediaInfo.VideoInfo(
                            cursor.getLong(durationColumn), cursor.getLong(sizeColumn)
                        )
                    }

                    mimeType.startsWith("image/") -> {
                        MediaInfo.ImageInfo(mimeType == "image/gif")
                    }

                    else -> null
                }

            }
        }

        return null
    }

    private fun getVisualMediaType(type: Int): PickVisualMedia.VisualMediaType {
        // Unknown type values, such as 0 or 2, fall back to images and videos together.
        return when (type) {
            1 -> PickVisualMedia.ImageOnly
            3 -> PickVisualMedia.VideoOnly

            else -> PickVisualMedia.ImageAndVideo
        }
    }

    private fun initData() {
        val bundle = intent
        bundle?.getParcelableExtra<MediaSelectorConfig?>("extra_param")?.let {
            mConfig = it
        }
    }

    private fun launchPhotoPicker() {
        val reqType = getVisualMediaType(mConfig.type)
        pickMultipleMedia?.launch(PickVisualMediaRequest(reqType))
    }

    private fun processPickPhotoResult(uriList: List<Uri>?) {
        debug(TAG) { "pick ${uriList?.size ?: 0} photos." }
        val self = this
        // Runs on the main dispatcher; each URI is checked in turn on the IO dispatcher, and the
        // loop resumes on main to show a toast or build the item.
        GlobalScope.launch(AppDispatchers.main()) {
            val selectedList = uriList?.mapNotNull { uri ->
                val errorMsg = withContext(AppDispatchers.io()) {
                    filter(uri)
                }

                val localMedia = if (errorMsg.isNullOrEmpty()) {
                    debug(TAG) { "pick photo. uri=$uri." }
                    takeUriPermission(uri)
                    LocalMedia(uriArg = uri)
                } else {
                    warn(TAG) { "filter uri=$uri. msg=$errorMsg" }
                    ToastUtil.showToast(self, errorMsg, 0)
                    null
                }

                localMedia

            }

            // An empty or null selection, e.g. when the user picks nothing or every item fails the
            // filter, ends as canceled (0) without the intent; otherwise the result is RESULT_OK
            // (-1) with the intent.
            val resultCode = if (selectedList.isNullOrEmpty()) 2 else 1
            val galleryBundle = Bundle()
            galleryBundle.putString("media_list_gson", selectedList?.toJsonString())
            val intent = Intent()
            intent.putExtras(galleryBundle)
            intent.putExtra("code", resultCode)
            if (resultCode == 1) {
                setResult(-1, intent)
            } else {
                setResult(0)
            }
            finish()
        }
    }

    private fun registerPhotoPickerResult() {
        // PickMultipleVisualMedia only accepts a limit above one, so a maxCount of one or less
        // uses the single picker, whose result is wrapped into a one-item list or null.
        val pickMedia = if (mConfig.maxCount > 1) {
            registerForActivityResult(
                PickMultipleVisualMedia(
                    mConfig.maxCount
                )
            ) { uriList ->
                processPickPhotoResult(uriList)
            }
        } else {
            registerForActivityResult(PickVisualMedia()) { uri ->
                if (uri == null) {
                    processPickPhotoResult(null)
                } else {
                    processPickPhotoResult(listOf(uri))
                }
            }

        }

        pickMultipleMedia = pickMedia
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initData()
        // Registration must happen here, before the activity is started, as the result API
        // requires.
        registerPhotoPickerResult()
        // After recreation the picker is not launched again; the re-registered callback still gets
        // its pending result.
        if (savedInstanceState == null) {
            launchPhotoPicker()
        }
    }

    /**
     * 持久化存储（这样app重启后，仍然可以访问）
     */
    private fun takeUriPermission(uri: Uri) {
        // Set flags for persistent read access
        val takeFlags: Int = (Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Take persistent URI permission
        contentResolver.takePersistableUriPermission(uri, takeFlags)
    }
}
