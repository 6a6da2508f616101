package app.compress

import app.files.FileUtils
import app.files.PathUtils
import app.ids3.MediaConfigUtil
import app.task.TaskListener
import com.dalveren.sz.sysalia.SSZMediaManager
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary
import com.dalveren.sz.sysalia.data.SSZMediaResultFile
import com.dalveren.sz.sysalia.ui.uti.compress.video.CompressVideoTask
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity
import image.file.ImageCompressHelper
import media.cover.CoverRequest

/**
 * The compress task for an edit page's bottom bar entities when the local edit job is off
 * (EditJobFactory): each video goes through CompressVideoTask (the request's rotation carries the
 * entity's index, as the task reports it), each image through ImageCompressHelper. The job hears
 * each result (mediaDidCompleteCompress); the listener hears (jobId, true) once all succeeded.
 */
class SSZMediaCompressTask(private val jobId: String, private val entities: List<MediaEditBottomBarEntity>) : ExecutableTask {

    private var listener: TaskListener? = null
    private var pending = 0
    private var failed = false

    override fun setListener(listener: TaskListener?) {
        this.listener = listener
    }

    override fun execute() {
        val context = SysaLiaSupportLibrary.get().applicationContext
        pending = entities.size
        if (pending == 0) {
            listener?.onTaskResult(jobId, true)
        }
        entities.forEachIndexed { index, entity ->
            val start = System.currentTimeMillis()
            val done = ProgressCallback { sourceIndex, output, cover, coverMillis, code ->
                onResult(entity, sourceIndex, output, cover, coverMillis, code, System.currentTimeMillis() - start)
            }
            if (entity.pictureType?.startsWith("image") == true) {
                ImageCompressHelper.compressImage(context, index, PathUtils.stripFileScheme(entity.compressPath),
                    MediaConfigUtil.getPictureQuality2(jobId), MediaConfigUtil.getPictureMaxLength2(jobId), jobId, done)
            } else {
                CompressVideoTask.executeCompressVideoTask(context, CoverRequest(entity, jobId).apply { rotation = index }, done)
            }
        }
    }

    private fun onResult(entity: MediaEditBottomBarEntity, index: Int, output: String?, cover: String?, coverMillis: Long, code: Int, took: Long) {
        val file = SSZMediaResultFile().apply {
            sourceIndex = index
            isVideo = entity.pictureType?.startsWith("image") != true
            originalPath = entity.path
            originalUri = FileUtils.toFileUri(entity.path ?: "")
            compressedUri = FileUtils.toFileUri(output ?: "")
            compressConsuming = took
            if (isVideo) {
                compressedVideoCoverUri = cover?.let { FileUtils.toFileUri(it) }
                compressedVideoCoverTimestampMillis = coverMillis
                videoBitrate = entity.videoBitrate
                videoFps = entity.videoFps
                entity.mediaMetaParams?.let {
                    exportVideoWidth = it.exportVideoWidth
                    exportVideoHeight = it.exportVideoHeight
                    videoDuration = it.endClipTime - it.startClipTime
                }
                originalVideoAudioPath = entity.originalVideoAudioPath
                audioTrackMap = entity.audioTrackMap
            }
        }
        SSZMediaManager.getInstance().getJob(jobId)?.mediaDidCompleteCompress(file, code)
        failed = failed || code != 0
        if (--pending == 0) {
            listener?.onTaskResult(jobId, !failed)
        }
    }
}
