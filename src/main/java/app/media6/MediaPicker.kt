/*
 * Turns an activity-result media picker into a suspending call. selectMedia suspends, stores its
 * continuation in a shared map under a new request code and opens the picker screen. The host
 * activity must pass its results to handleActivityResult, which reads the chosen URIs and gives
 * them to deliverResult. deliverResult copies each URI to a local path on the IO dispatcher,
 * filters unsupported videos and resumes the caller on the main thread.
 */
package app.media6

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import android.widget.Toast
import app.lowres.MediaCompressUtil
import com.dalveren.foody.driver.gallery.PhotoSelectorActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.livechat.addon.media.proto.MediaSelectRequest
import com.dalveren.sz.sysalia.data.SSZMediaEditData
import app.camera2.IntentExtrasReader
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import localmedia.MediaSelectorConfig
import app.localmedia.LocalMedia

class MediaPicker(val activity: Activity?) {
    private fun getMimeType(url: String): String? {
        val extension = File(url).extension
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
    }

    private fun isVideo(url: String): Boolean {
        val type = getMimeType(url)
        // An extension with no known MIME type counts as not a video, so that file is kept as an
        // image.
        return type != null && type.startsWith("video")
    }

    private fun deliverResult(requestCode: Int, uris: List<Uri>?) {
        // Removing the entry means each continuation is resumed at most once; unknown or already
        // handled codes return at once.
        val continuation = pendingRequests.remove(requestCode) ?: return
        GlobalScope.launch(Dispatchers.IO) {
            val result = ArrayList<SSZMediaEditData>()
            val activity = activity
            // A missing activity or a non-OK result (uris null) still resumes the caller, with an
            // empty list rather than null.
            if (activity != null && uris != null) {
                for (uri in uris) {
                    val path = PictureFileUtils.saveImageFromUri(activity, uri)
                    val item: SSZMediaEditData?
                    if (path == null) {
                        item = null
                    } else {
                        val video = isVideo(path)
                        item = if (!video) {
                            SSZMediaEditData(path, video)
                        } else if (MediaCompressUtil.getFileType(path) == 1) {
                            SSZMediaEditData(path, video)
                        } else {
                            // The toast has to run on the main thread; the video is then dropped
                            // from the result.
                            withContext(Dispatchers.Main) {
                                Toast.makeText(activity, R.string.live_chat_unsupport_video_format, Toast.LENGTH_SHORT).show()
                            }
                            null
                        }
                    }
                    if (item != null) {
                        result.add(item)
                    }
                }
            }
            withContext(Dispatchers.Main) {
                // Resuming a continuation twice throws IllegalStateException; that throw is
                // swallowed here.
                try {
                    continuation.resume(result)
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    private fun launchPicker(activity: Activity, request: MediaSelectRequest, requestCode: Int): Boolean {
        PhotoSelectorActivity.launch(
            activity,
            requestCode,
            MediaSelectorConfig(
                type = request.mediaType,
                maxCount = request.maxSelectCount,
                maxVideoDuration = request.videoMaxDuration * 1000L,
                minVideoDuration = request.videoMiniDuration * 1000L,
                maxVideoSize = request.videoMaxSize * 1024 * 1024L
            )
        )
        return true
    }

    private fun getSelectedUris(resultCode: Int, extras: Intent?): List<Uri>? {
        // Any result other than RESULT_OK, such as a cancel, gives null, which deliverResult turns
        // into an empty list.
        if (Activity.RESULT_OK != resultCode) {
            return null
        }
        val data = IntentExtrasReader.readList(extras, "media_list_gson")
        return data?.map { it.parsedUri }
    }

    suspend fun selectMedia(request: MediaSelectRequest): ArrayList<SSZMediaEditData>? {
        return suspendCoroutine {
            val activity = activity
            // Without an activity the caller gets null at once, which is distinct from the empty
            // list returned after a cancel.
            if (activity == null) {
                it.resume(null)
            } else {
                // incrementAndGet starts at 60432, so the first code issued is 60433, and every
                // code passes the >= check in handleActivityResult.
                val requestCode = requestCounter.incrementAndGet()
                pendingRequests[requestCode] = it
                launchPicker(activity, request, requestCode)
            }
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, extras: Intent?) {
        // Request codes issued by selectMedia count up from CHOOSE_MEDIA_RESULT_CODE
        if (requestCode >= CHOOSE_MEDIA_RESULT_CODE) {
            deliverResult(requestCode, getSelectedUris(resultCode, extras))
        }
    }

    companion object {
        private const val CHOOSE_MEDIA_RESULT_CODE = 60432
        private val requestCounter = AtomicInteger(CHOOSE_MEDIA_RESULT_CODE)
        /**
         * Entries leave this map only in deliverResult, so a result that never arrives leaves its
         * caller suspended.
         */
        private val pendingRequests = ConcurrentHashMap<Int, Continuation<ArrayList<SSZMediaEditData>?>>()
    }

}
