/*
 * Builds a cover image for an edit job off the main thread and hands its file path to the
 * multi-edit activity. runCoverTask submits generateCover, which reads the job's cached edit data
 * and branches on the first media's pictureType: images are compressed to JPEG, plain videos have
 * a frame saved through CoverGenerator, and duet videos are rendered asynchronously through a
 * timeline, an export config and the thumbnail generator. Results, including an empty path on
 * failure, go through postCoverResult, which posts to the main thread and reaches the activity
 * only while it is still alive.
 */
package app.calrolio

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary
import com.dalveren.sz.sysalia.editpage.SSZMultipleEditActivity
import com.dalveren.sz.solnerix.SolneRixClip
import com.dalveren.sz.solnerix.SolneRixExportConfig
import app.concurrent.TaskExecutor2 as BackgroundTaskRunner
import app.mainthread.MainThreadExecutor
import app.pageedit.EditPageDataCache
import com.google.gson.JsonArray
import java.io.File
import java.lang.ref.WeakReference
import java.util.UUID
import app.files.BitmapUtils
import app.files.FileUtils
import app.files.PathUtils
import app.ids3.CoverGenerator
import app.ids3.MediaConfigUtil
import app.ids3.MediaPathUtil
import app.log3.MediaLog
import export.timeline.EditBarConverter
import export.timeline.ExportConfigBuilder
import export.timeline.TimelineClipBuilder
import app.editor2.EditPageData
import app.editor2.EditorState
import thumbnail.config.ThumbnailConfigBuilder
import income.thumbnail.ThumbnailCallback
import income.thumbnail.ThumbnailUtil

class MultipleCoverTask(
    private var jobId: String?,
    activity: SSZMultipleEditActivity
) {
    /**
     * Weak so that a pending background task or thumbnail callback does not keep the activity
     * reachable; compressImage and saveVideoCover dereference this with !!, so it has to stay
     * non-null.
     */
    private var activityRef: WeakReference<SSZMultipleEditActivity?>? = WeakReference(activity)

    fun runCoverTask() {
        // The path that generateCover returns is discarded here; the activity learns the result
        // only through postCoverResult.
        BackgroundTaskRunner.submit {
            generateCover()
        }
    }

    private fun generateCover(): String {
        var coverPath = ""
        // A null job id, a missing cache entry or a null media list returns the empty path without
        // posting anything, so the activity gets no update at all in those cases.
        val jobId = jobId ?: return coverPath
        val editPageData = EditPageDataCache.getInstance().getEntity(jobId)
        if (editPageData == null || editPageData.medias == null) {
            return coverPath
        }
        // Only the first media decides the cover, and indexing it assumes the list holds at least
        // one entry.
        val mediaEntity = editPageData.medias[0]
        val originPath = PathUtils.stripFileScheme(mediaEntity.path)
        // The type is matched by prefix, so for example "image/jpeg" takes this branch; a type
        // matching neither prefix posts nothing and returns the empty path.
        if (mediaEntity.pictureType.startsWith("image")) {
            coverPath = compressImage(originPath)
            postCoverResult(coverPath)
        } else if (mediaEntity.pictureType.startsWith("video")) {
            val startTime = mediaEntity.videoStartTime.toLong()
            val endTime = mediaEntity.videoEndTime.toLong()
            // With duet data the cover is produced asynchronously, so coverPath stays empty and
            // generateCover returns before any result is posted; the trim bounds read above are
            // used only in the plain video case.
            if (editPageData.mediaDuetEntity != null) {
                generateDuetCover()
            } else {
                coverPath = saveVideoCover(originPath, jobId, startTime, endTime)
                postCoverResult(coverPath)
            }
        }
        return coverPath
    }

    private fun compressImage(originPath: String): String {
        val weakCtx = activityRef!!
        val ctx: Context? = weakCtx.get()
        if (ctx == null) {
            return ""
        }
        // The output goes to the job's product folder under a dashless UUID name plus "_compress",
        // so repeated runs never overwrite each other.
        val folderPath = MediaPathUtil.getPrdDirPath(ctx, jobId)
        val _name: String = UUID.randomUUID().toString()
        val fileName: String = _name.replace("-", "") + "_compress"
        MediaLog.logInfo(
            TAG,
            "compressImage - call: info of file to be compressed: parentPath: $folderPath newFileName: $fileName"
        )
        val _quality = MediaConfigUtil.getPictureQuality2(jobId)
        val compressParams = MediaConfigUtil.getCompressItem(File(originPath))
        // The job's configured quality wins whenever it is in 1..100; otherwise the file's
        // compress item is used, and if that is missing or out of range, 80. E.g. a job quality of
        // 0 with compressQuality 90 gives 90, while 0 with no compress item stays 0 and then
        // becomes 80.
        var quality = compressParams?.compressQuality ?: _quality
        if (_quality > 0 && _quality <= 100) {
            quality = _quality
        }

        if (quality <= 0 || quality > 100) {
            quality = 80
        }
        return BitmapUtils.compressImage(
            ctx,
            originPath,
            Bitmap.CompressFormat.JPEG,
            Bitmap.Config.ARGB_8888,
            quality,
            MediaConfigUtil.getPictureMaxLength2(jobId),
            folderPath,
            null,
            fileName
        ).absolutePath
    }

    /**
     * 保存视频封面
     */
    private fun saveVideoCover(
        originPath: String,
        jobId: String,
        startTime: Long,
        endTime: Long
    ): String {
        // Returns the empty path without generating anything once the activity is gone;
        // generateCover still posts it, and applyCover then drops it.
        val weakCtx = activityRef!!
        val ctx: Context? = weakCtx.get()
        if (ctx == null) {
            return ""
        }
        val folderPath = MediaPathUtil.getPrdDirPath(
            SysaLiaSupportLibrary.get().getApplicationContext(),
            jobId
        )
        val _name: String = UUID.randomUUID().toString()
        val fileName: String =
            _name.replace("-", "") + "_original_edit_page.jpg"
        val coverFilePath = File(folderPath, fileName).path
        // The path is turned into a file URI and read back as the URI's path component, so
        // videoPath can be null.
        val videoPath: String? = Uri.parse(FileUtils.toFileUri(originPath)).getPath()
        val genResult = CoverGenerator.saveCoverToFile2(
            ctx.getApplicationContext(),
            videoPath,
            coverFilePath,
            jobId,
            startTime,
            endTime
        )
        MediaLog.logDebug(
            TAG,
            "saveVideoCover: isSuccessful = " + genResult.first + " timestampMillis = " + genResult.second + " videoPath = " + videoPath + " coverFilePath = " + coverFilePath + " jobId = " + jobId + " startChooseTime = " + startTime
        )
        var coverPath = ""
        // The first element is compared with true, so a null or false result leaves the cover path
        // empty.
        if (genResult.first == true) {
            coverPath = coverFilePath
        }
        return coverPath
    }

    /**
     * Looks the job up again in the cache and copies its state into a fresh EditPageData spanning
     * the whole video, from 0 to videoMillisecondDuration. It then builds a timeline and an export
     * config from that copy and passes both to the thumbnail step.
     */
    private fun generateDuetCover() {
        val jobId = jobId ?: return
        val editPageData = EditPageDataCache.getInstance().getEntity(jobId) ?: return
        val originalMedias = editPageData.medias
        val audioAttribute = editPageData.audioAttribute
        val mediaDuetEntity = editPageData.mediaDuetEntity
        val renderSize = EditPageDataCache.getInstance().getRenderSize(jobId)
        val needsComposeEdit = EditBarConverter.needsComposeEdit(editPageData)
        val fromSource = editPageData.fromSource ?: ""
        // Only the medias, audio attribute, duet entity, render size, compose flag, source and
        // full-length range are carried over; every other field is null, zero or an empty
        // JsonArray.
        val timeRange = EditPageData(
            0,
            originalMedias, audioAttribute, null, null,
            null, mediaDuetEntity, null, null, null,
            null, renderSize,
            needsComposeEdit, fromSource, longArrayOf(0, editPageData.videoMillisecondDuration),
            null,
            null, null, 0L, JsonArray()
        )
        val timeline: EditorState = TimelineClipBuilder.buildTimeline(jobId, timeRange)
        val context: Context =
            SysaLiaSupportLibrary.get().mContext
        val config: SolneRixExportConfig? =
            ExportConfigBuilder.buildExportConfig(
                context,
                jobId,
                timeRange,
                timeline
            )
        MediaLog.logDebug(TAG, "generate video cover when use duet")
        // Without an export config there is no width or height to render at, so the activity is
        // sent the empty path.
        if (config == null) {
            postCoverResult("")
            return
        }
        startDuetThumbnail(timeline, config)
    }

    private fun startDuetThumbnail(
        timeline: EditorState,
        config: SolneRixExportConfig
    ) {
        MediaLog.logDebug(TAG, "duet startThumbnail")
        // Requests a single frame at time 0.0, using the export config's width and height for both
        // the thumbnail size and the render size.
        val generator = ThumbnailConfigBuilder()
            .withTimePoints(doubleArrayOf(0.0))
            .withThumbnailWidth(config.width)
            .withThumbnailHeight(config.height)
            .withWidth(config.width)
            .withHeight(config.height)
            .withTimeline(timeline.timeline)
            .withFlag(1)
            .build()
        MediaLog.logDebug(
            TAG,
            "duet startThumbnail, generator renderSize:" + generator.width + ", " + generator.height
        )
        ThumbnailUtil
            .generateThumbnail(generator, object : ThumbnailCallback {
                override fun onThumbnail(pts: Long, index: Int, clip: SolneRixClip?, bitmap: Bitmap?) {
                    MediaLog.logDebug(TAG, "duet onThumbSuccess")
                    // Writing the file is moved onto the background runner, and its result is then
                    // posted to the main thread.
                    BackgroundTaskRunner.submit {
                        val context: Context =
                            SysaLiaSupportLibrary.get().mContext
                        val folderPath = MediaPathUtil.getPrdDirPath(
                            SysaLiaSupportLibrary.get().getApplicationContext(),
                            jobId
                        )
                        val _name: String = UUID.randomUUID().toString()
                        val fileName: String =
                            _name.replace(
                                "-",
                                ""
                            ) + "_original_edit_page.jpg"
                        val coverFilePath = File(folderPath, fileName).path
                        val isSaved = CoverGenerator.compressAndSaveCover(
                            context,
                            bitmap,
                            coverFilePath,
                            jobId
                        )
                        // A failed save posts the empty path, the same way onError and onCancelled
                        // report that there is no cover.
                        if (isSaved) {
                            postCoverResult(coverFilePath)
                        } else {
                            postCoverResult("")
                        }
                        MediaLog.logDebug(TAG, "duet coverPath = $coverFilePath")
                    }
                }

                // Posts nothing; the cover result comes only from onThumbnail, onError or
                // onCancelled.
                override fun onFinish() {
                    MediaLog.logDebug(TAG, "duet onThumbFinish")
                }

                // onError and onCancelled post an empty path, so the activity learns there is no
                // cover.
                override fun onError(pts: Long, index: Int, errorCode: Int, errorMsg: String) {
                    MediaLog.logDebug(TAG, "duet onThumbFailed")
                    postCoverResult("")
                }

                override fun onCancelled() {
                    MediaLog.logDebug(TAG, "duet onThumbCancel")
                    postCoverResult("")
                }
            })
        MediaLog.logDebug(TAG, "duet startThumbnail done")
    }

    /**
     * Can be called from the background runner or from the thumbnail callbacks, so it always moves
     * onto the main thread before touching the activity.
     */
    fun postCoverResult(coverPath: String) {
        val editCoverTask = this
        MainThreadExecutor.getInstance().post {
            applyCover(editCoverTask, coverPath)
        }
    }

    private fun applyCover(taskToApply: MultipleCoverTask, coverPath: String) {
        val weakCtx: WeakReference<SSZMultipleEditActivity?>? = taskToApply.activityRef
        // If the activity has already been collected, the cover path is dropped without notice.
        val activity = weakCtx?.get() ?: return
        activity.postCoverUpdate(coverPath)
    }

    companion object {
        /**
         * Log tag for every MediaLog call in this class.
         */
        private const val TAG = "MultipleCalroLioTask"
    }
}
