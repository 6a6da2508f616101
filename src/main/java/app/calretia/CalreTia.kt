/*
 * Tracks video uploads keyed by media id and reports their status to a database, a MediaResponder
 * and a single BridgeListener. startUpload creates an Uploader, stores it in uploaderMap, marks
 * the row as uploading (4) and passes it an UploadCallbackImpl. That callback later removes the
 * map entry and records uploaded (5), failed (6) or canceled (7). cancelUpload drops both the
 * pre-upload entry and any running uploader, writing 7 before it cancels. All of this state lives
 * in the companion's plain HashMaps and its listener field, so it is shared across every CalreTia
 * instance.
 */
package app.calretia

import android.content.Context
import android.util.Log
import app.bridge3.BridgeListener
import app.media.db.MediaSqlHelper
import com.google.gson.JsonObject
import uploader.Uploader
import uploader.UploadHelper
import com.dalveren.livechat.calretia.sql.MediaInfoEntity
import com.dalveren.livechat.calretia.upload.PreUploadEntity
import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo
import uploadtypes.UploadTypes
import responder.MediaResponder
import json.addNumber
import json.addString

// Upload status codes: 4 uploading, 5 uploaded, 6 failed, 7 canceled.
class CalreTia {

    companion object Api {
        /**
         * Only one listener is held. setListener replaces any previous one, and once clearListener
         * runs, the events meant for the listener are skipped.
         */
        private var listener: BridgeListener? = null
        private val uploaderMap = HashMap<String, Uploader>()
        /**
         * Filled by addPreUpload and read here only by cancelUpload. A second add for the same id
         * replaces the earlier entry.
         */
        private val preUploadMap = HashMap<String, PreUploadEntity>()
        fun getPreUploadMap() = preUploadMap
        fun getUploaderMap() = uploaderMap

        fun clearListener() {
            listener = null
        }

        fun setListener(listener: BridgeListener) {
            Api.listener = listener
        }

        fun addPreUpload(
            mediaId: String,
            bizId: Int,
            token: UploadSignatureInfo
        ) {
            preUploadMap[mediaId] = PreUploadEntity(bizId, token)
            Log.d("CalreTia", "add to pre upload success $mediaId")
        }

        fun startUpload(
            context: Context,
            bizId: Int,
            mVideoPath: String,
            mCoverPath: String,
            mediaId: String,
            token: UploadSignatureInfo,
            width: Int,
            height: Int,
            duration: Int,
            responser: MediaResponder
        ) {
            Log.d("CalreTia", "start upload $mediaId")
            val uploader = Uploader(context)
            // Starting twice with the same mediaId replaces the map entry, so cancelUpload then
            // reaches only the newest Uploader.
            uploaderMap[mediaId] = uploader
            // Status 4 is written before upload is called, so the 5, 6 or 7 written later by the
            // callback is never overwritten by this line.
            MediaSqlHelper.getInstance(context.applicationContext).onUploadStatusUpdate(mediaId, 4)
            val options = UploadTypes.UploadOptions()
            options.width = width
            options.height = height
            options.duration = duration
            // The callback receives the application context rather than the context passed in.
            uploader.upload(bizId, mVideoPath, mCoverPath, options, token, UploadCallbackImpl(context.applicationContext, mediaId, mVideoPath, responser))
        }

        fun cancelUpload(context: Context, mediaId: String) {

            // Both checks run, so an id present in both maps loses both entries.
            if (preUploadMap.containsKey(mediaId)) {
                preUploadMap.remove(mediaId);
                Log.d("CalreTia", "cancel pre upload success $mediaId")
            }

            if (uploaderMap.containsKey(mediaId)) {
                Log.d("CalreTia", "cancel upload $mediaId")
                val uploader = uploaderMap[mediaId]
                uploaderMap.remove(mediaId);
                val appContext = context.applicationContext
                // Status 7 is recorded before cancel(). If the Uploader then reports failure code
                // 1017, the callback writes 7 again and sends a canceled event to the responder.
                MediaSqlHelper.getInstance(appContext).onUploadStatusUpdate(mediaId, 7)
                uploader?.cancel()
            }
        }
    }

    /**
     * Callback bound to one media id. It removes its own uploaderMap entry on any final result and
     * reads the shared companion listener at call time, so a listener set after startUpload still
     * receives events.
     */
    class UploadCallbackImpl(
        private val appContext: Context,
        private val mediaId: String,
        private val videoPath: String,
        private val responser: MediaResponder
    ) : Uploader.Callback {

        override fun onUploadFailure(publishCode: Int) {
            // Exceptions from the database update or from notifying are printed and swallowed, so
            // they never propagate to the caller.
            try {
                Log.d("CalreTia", "onUploadFailure $mediaId $publishCode");
                Api.getUploaderMap().remove(mediaId)
                // 1017: the upload was canceled
                if (publishCode == 1017) {
                    Log.d("CalreTia", "cancel upload $mediaId");
                    Api.getUploaderMap().remove(mediaId)
                    MediaSqlHelper.getInstance(appContext).onUploadStatusUpdate(mediaId, 7)
                    // A cancellation goes to the responder with status 7, not to the listener, and
                    // carries no videoFilePath.
                    val responderEvent = JsonObject()
                    responderEvent.addString("id", mediaId)
                    responderEvent.addNumber("status", 7)
                    responser.sendEvent("MEDIA_SELECT_UPLOAD_PROGRESS_EVENT", responderEvent)
                } else {
                    Log.d("CalreTia", "upload failed $mediaId");
                    MediaSqlHelper.getInstance(appContext).onUploadStatusUpdate(mediaId, 6)
                    // Failures other than 1017 go only to the listener, with the local video path
                    // alongside id and status 6.
                    listener?.also {
                        val event = JsonObject()
                        event.addString("id", mediaId)
                        event.addNumber("status", 6)
                        event.addString("videoFilePath", videoPath)
                        it.onEvent(event)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onUploadComplete(result: UploadTypes.UploadResult) {
            try {
                Log.d("CalreTia", "onUploadComplete $mediaId $result")
                // The entity already carries status 5 and the returned URLs, so onSuccessUpdate
                // receives the finished state together with the result fields.
                val mediaInfoEntity =
                    MediaInfoEntity(
                        id = mediaId,
                        width = result.width,
                        height = result.height,
                        videoCoverUrl = result.coverURL,
                        videoUrl = result.videoURL,
                        videoDuration = result.duration,
                        status = 5,
                        uploadCostTime = result.uploadCostTime
                    )
                Api.getUploaderMap().remove(mediaId)
                MediaSqlHelper.getInstance(appContext).onSuccessUpdate(mediaInfoEntity);
                listener?.also {
                    val event = JsonObject()
                    event.addString("id", mediaId)
                    event.addNumber("status", 5)
                    // Completion always reports progress 100, whatever percent onPublicProgress
                    // last sent.
                    event.addNumber("progress", 100)
                    event.addString("videoCoverUrl", result.coverURL)
                    event.addString("videoFilePath", videoPath)
                    event.addString("videoUrl", result.videoURL)
                    event.addNumber("uploadCostTime", result.uploadCostTime)
                    Log.d("CalreTia", "callbackBridge event $event")
                    it.onEvent(event)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onPublicProgress(uploadBytes: Long, totalBytes: Long) {
            // Calls with no listener are ignored, as are calls with a zero totalBytes, which would
            // otherwise divide by zero.
            if (listener!=null && 0L != totalBytes) {
                // The percent is computed in Long and truncated. For example, 512 of 1024 bytes
                // gives 50 and 1023 of 1024 gives 99.
                val progress = (uploadBytes * 100 / totalBytes).toInt()
                // Only changes in the whole percent are reported. Because lastProgress starts at
                // 0, a first report of 0 is suppressed.
                if (lastProgress == progress) {
                    return
                }
                lastProgress = progress
                listener?.also {
                    val event = JsonObject()
                    event.addString("id", mediaId)
                    event.addNumber("status", 4)
                    event.addNumber("progress", progress)
                    event.addString("videoFilePath", videoPath)
                    Log.d("CalreTia", "callbackBridge event $event")
                    it.onEvent(event)
                }
            }
        }

        override fun onUploadResult(result: UploadTypes.UploadResult?) {
            UploadHelper.dispatch(this, result)
        }

        /**
         * Holds the last percent sent. It is kept per callback, so each upload suppresses repeats
         * of its own progress.
         */
        private var lastProgress = 0
    }
}
