/*
 * Runs one video export for an edit page as a chain of asynchronous steps guarded by the inherited
 * state. execute and doExportAsync move the task from 0 to 1 and build the timeline and export
 * config. startThumbnail renders a frame at time 0 and saves it as the cover, then startExport
 * drives the exporter, whose completion fills the shared result file and sets state 2. The steps
 * and callbacks return early unless the state is still 1, so once failExport sets 4, late
 * callbacks do nothing. Outcomes reach ExportListener as task codes, while errorCode keeps the
 * underlying cause.
 */
package app.export2

import android.os.Looper
import app.editor2.EditPageData
import app.editor2.EditorState
import app.files.FileUtils
import app.files.PathUtils
import app.ids3.CoverGenerator
import app.log3.MediaLog
import com.dalveren.sz.sysalia.data.SSZMediaAudioTrackModel
import com.dalveren.sz.sysalia.data.SSZMediaResultFile
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageMediaEntity
import com.dalveren.sz.sysalia.mediautils.utils.GsonUtils
import com.dalveren.sz.solnerix.SolneRixExportConfig
import com.dalveren.sz.solnerix.SolneRixExportListener
import com.dalveren.sz.solnerix.SolneRixExporter
import export.timeline.ExportConfigBuilder
import export.timeline.ExportHelper
import export.timeline.TimelineClipBuilder
import income.thumbnail.ThumbnailUtil
import mainthread.MainThreadExecutor
import thumbnail.config.ThumbnailConfigBuilder
import worker.TaskExecutor2

class SspExportTask(jobId: String, private val source: EditPageData) : ExportTask(jobId) {

    private var timeline: EditorState? = null
    private var exportConfig: SolneRixExportConfig? = null
    private var exporter: SolneRixExporter? = null
    private var listener: ExportListener? = null
    /**
     * Holds the cause of the last failure. It is 2014 when the config or export info is missing,
     * 2017 when the cover could not be saved, or the code passed by the thumbnail or exporter
     * error callback.
     */
    private var errorCode: Int = 0

    fun getTimeline(): EditorState? = timeline

    fun getExportConfig(): SolneRixExportConfig? = exportConfig

    fun setListener(l: ExportListener?) {
        listener = l
    }

    private fun getListener(): ExportListener? = listener

    fun getErrorCode(): Int = errorCode

    private var exportInfo: com.dalveren.sz.solnerix.SolneRixExportInfo? = null

    fun getExportInfo(): com.dalveren.sz.solnerix.SolneRixExportInfo? = exportInfo

    override fun execute() {
        MediaLog.logDebug(TAG, "doExport, state:" + getState())
        // Only an idle task (state 0) starts. The work runs on TaskExecutor2, so execute returns
        // at once.
        if (getState() != 0) {
            return
        }
        TaskExecutor2.runAsync { doExportAsync() }
    }

    /**
     * Runs once, on the first getResultFile. originalUri comes from the first media item, with a
     * null path turned into an empty string before conversion. originalPath comes from the item at
     * sourceIndex and is left as created when sourceIndex is not below the list size.
     */
    override fun createResultFile(): SSZMediaResultFile {
        val resultFile = SSZMediaResultFile()
        resultFile.sourceIndex = source.index
        resultFile.isVideo = true
        resultFile.hasEdit = source.hasEdit
        val mediaList = source.mediaList
        resultFile.originalUri = if (mediaList.isNotEmpty()) FileUtils.toFileUri(mediaList[0].path ?: "") else ""
        if (mediaList.isNotEmpty() && resultFile.sourceIndex < mediaList.size) {
            val entity: SSZEditPageMediaEntity? = mediaList[resultFile.sourceIndex]
            if (entity != null) {
                resultFile.originalPath = entity.path
            }
        }
        return resultFile
    }

    private fun doExportAsync() {
        MediaLog.logDebug(TAG, "doExport async, state:" + getState())
        // Checked again because the state may change between execute and this block running.
        // Setting 1 right after claims the task for this run.
        if (getState() != 0) {
            return
        }

        setState(1)
        setStartTime(System.currentTimeMillis())

        val timeline = TimelineClipBuilder.buildTimeline(getJobId(), source)
        val exportConfig = ExportConfigBuilder.buildExportConfig(getContext(), getJobId(), source, timeline)
        this.timeline = timeline
        this.exportConfig = exportConfig
        MediaLog.logDebug(TAG, "doExport exportConfig:" + GsonUtils.toJsonSerializeNulls(exportConfig))

        // A missing config ends the task with listener code -3 before any thumbnail work starts.
        if (exportConfig == null) {
            errorCode = 2014
            failWithCode(-3)
            return
        }

        startThumbnail(timeline, exportConfig)
    }

    private fun startThumbnail(timeline: EditorState, exportConfig: SolneRixExportConfig) {
        if (getState() != 1) {
            return
        }

        MediaLog.logDebug(TAG, "startThumbnail")
        // A single time point, 0.0, asks for one frame, rendered at the export width and height.
        val config = ThumbnailConfigBuilder()
            .withTimePoints(doubleArrayOf(0.0))
            .withThumbnailWidth(exportConfig.width)
            .withThumbnailHeight(exportConfig.height)
            .withWidth(exportConfig.width)
            .withHeight(exportConfig.height)
            .withTimeline(timeline.timeline)
            .withFlag(1)
            .build()

        MediaLog.logDebug(TAG, "startThumbnail, generator renderSize:" + config.width + ", " + config.height)
        ThumbnailUtil.generateThumbnail(
            config,
            object : income.thumbnail.ThumbnailCallback {
                override fun onThumbnail(
                    pts: Long,
                    index: Int,
                    clip: com.dalveren.sz.solnerix.SolneRixClip?,
                    bmp: android.graphics.Bitmap?
                ) {
                    MediaLog.logDebug(TAG, "startThumbnail onThumbSuccess pts:" + pts + ", index:" + index + ", state:" + getState())
                    val task = this@SspExportTask
                    // Saving the cover is moved off the thumbnail callback's thread onto
                    // TaskExecutor2.
                    TaskExecutor2.runAsync {
                        startSaveCoverToFile(
                            task,
                            bmp
                        )
                    }
                }

                private fun startSaveCoverToFile(task: SspExportTask, bitmap: android.graphics.Bitmap?) {
                    MediaLog.logDebug(TAG, "startThumbnail startSaveCoverToFile  state:" + task.getState())

                    if (task.getState() != 1) {
                        return
                    }

                    val coverPath = ExportHelper.buildCoverPath(task.getContext(), task.getJobId())
                    val result = CoverGenerator.compressAndSaveCover(task.getContext(), bitmap, coverPath, task.getJobId())

                    val code = if (result) {
                        val resultFile = task.getResultFile()
                        resultFile.compressedVideoCoverUri = FileUtils.toFileUri(coverPath)
                        resultFile.compressedVideoCoverTimestampMillis = 0

                        // success
                        0
                    } else {
                        -1002
                    }

                    MediaLog.logDebug(TAG, "startThumbnail done state:" + task.getState() + ", code:" + code)
                    // Checked again after the save, because the task may have failed while the
                    // file was written. The listener then hears the cover code, and the export
                    // continues only when that code is 0.
                    if (task.getState() != 1) {
                        return
                    }

                    task.getListener()?.onThumbnailResult(code)

                    if (code == 0) {
                        task.continueExport()
                    } else {
                        task.errorCode = 2017
                        task.failWithCode(code)
                    }
                }

                override fun onError(pts: Long, index: Int, errorCode: Int, errorMsg: String) {
                    MediaLog.logDebug(
                        TAG,
                        "startThumbnail onThumbFailed pts:" + pts + ", index:" + index + ", state:" + getState()
                    )

                    if (getState() != 1) {
                        return
                    }

                    // The generator's own code goes into errorCode, while listeners see -1002, the
                    // same code as a failed cover save.
                    this@SspExportTask.errorCode = errorCode
                    getListener()?.onThumbnailResult(-1002)

                    failWithCode(-1002)
                }

                override fun onFinish() {}

                override fun onCancelled() {}
            }
        )

        MediaLog.logDebug(TAG, "startThumbnail done")
    }

    private fun continueExport() {
        startExport()
    }

    private fun startExport() {
        MediaLog.logDebug(TAG, "startExportInternal state:" + getState())
        if (getState() != 1) {
            return
        }

        val timeline = this.timeline
        val exportConfig = this.exportConfig
        if (timeline == null || exportConfig == null) {
            errorCode = 2014
            failWithCode(-3)
            return
        }

        val exporter = SolneRixExporter()

        val listener = object : SolneRixExportListener {
            var lastProgress = 0

            override fun onProgress(progress: Float) {
                // Progress arrives as a fraction and becomes a whole percent. For example, 0.456
                // and 0.459 both give 45, so the second call returns early. Because lastProgress
                // starts at 0, an initial 0 percent is never forwarded.
                val pc = (progress * 100).toInt()
                if (lastProgress == pc) {
                    // filter out
                    return
                }
                lastProgress = pc

                MediaLog.logDebug(TAG, "onProgress:" + pc + ", curState:" + getState())
                if (getState() != 1) {
                    return
                }

                (getListener()?.onProgress2(pc))
            }

            override fun onComplete(info: com.dalveren.sz.solnerix.SolneRixExportInfo?, param: String?) {
                MediaLog.logDebug(TAG, "onComplete, curState:" + getState() + ", param: " + param + ", info:" + GsonUtils.toJsonSerializeNulls(info))
                if (getState() != 1) {
                    return
                }
                // success
                finishWithInfo(info)
            }

            // Only logs. A stop does not change the state or notify listeners.
            override fun onStop(param: String?) {
                MediaLog.logDebug(TAG, "onStop, param:" + param)
            }

            override fun onStart(param: String?) {
                MediaLog.logDebug(TAG, "onStart, curState:" + getState() + ", param:" + param)
                if (getState() != 1) {
                    return
                }

                getListener()?.onExportStart()
            }

            override fun onError(errorScene: Int, error: Int, errorDesc: String?) {
                MediaLog.logDebug(TAG, "onError:" + errorScene + ", " + error + ", " + errorDesc + ", curState:" + getState())
                if (getState() != 1) {
                    return
                }

                // The exporter's error is kept in errorCode, while listeners get -1.
                errorCode = error

                // failed
                failWithCode(-1)
            }
        }

        // The exporter is stored after init and before start, so failExport can stop and release
        // it while it runs.
        exporter.init(timeline.timeline, exportConfig, listener)
        this.exporter = exporter
        exporter.start()
    }

    private fun finishWithInfo(info: com.dalveren.sz.solnerix.SolneRixExportInfo?) {
        onExportFinished(info)
    }

    private fun failWithCode(code: Int) {
        failExport(code)
    }

    /**
     * Reached from onComplete while the state is 1. A null info fails with -3, and missing cover
     * or video files fail inside isResourceMissing; both happen before any result field is
     * written.
     */
    private fun onExportFinished(info: com.dalveren.sz.solnerix.SolneRixExportInfo?) {
        val config = exportConfig ?: return
        if (info == null) {
            errorCode = 2014
            failWithCode(-3)
            return
        }

        if (isResourceMissing()) {
            return
        }

        exportInfo = info

        val resultFile = getResultFile()
        resultFile.videoDuration = info.duration.toLong()
        resultFile.compressedUri = FileUtils.toFileUri(config.exportPath)
        resultFile.exportVideoWidth = config.width
        resultFile.exportVideoHeight = config.height
        // The bitrate is divided by 1000, so for example 2500000 becomes 2500.
        resultFile.videoBitrate = info.videoBitrate / 1000
        resultFile.videoFps = info.fps.toInt()
        resultFile.compressConsuming = info.costTime.toLong()
        resultFile.outputVideoWidth = info.width
        resultFile.outputVideoHeight = info.height

        // Each flag selects an entry in the config's path map. Flags 1 and 4 share the
        // original-audio key, so a flag-4 track, when present, replaces the flag-1 one. Flag 2 is
        // local music, 3 is voice-over and 0 is the compressed audio.
        val audioTrackMap = HashMap<String, SSZMediaAudioTrackModel>()
        val originalAudio1 = buildAudioTrack(
            config,
            info.getAudioMap(),
            1
        )
        if (originalAudio1 != null) {
            audioTrackMap["original_video_audio_track"] = originalAudio1
        }

        val originalAudio2 = buildAudioTrack(
            config,
            info.getAudioMap(),
            4
        )
        if (originalAudio2 != null) {
            audioTrackMap["original_video_audio_track"] = originalAudio2
        }

        val musicTrack = buildAudioTrack(
            config,
            info.getAudioMap(),
            2
        )
        if (musicTrack != null) {
            audioTrackMap["local_music_audio_track"] = musicTrack
        }

        val voiceOverTrack = buildAudioTrack(
            config,
            info.getAudioMap(),
            3
        )
        if (voiceOverTrack != null) {
            audioTrackMap["voice_over_audio_track"] = voiceOverTrack
        }

        val compressedTrack = buildAudioTrack(
            config,
            info.getAudioMap(),
            0
        )
        if (compressedTrack != null) {
            audioTrackMap["compress_video_audio_track"] = compressedTrack
        }

        resultFile.audioTrackMap = audioTrackMap
        fillOriginalAudio(resultFile, audioTrackMap)
        // State 2 is set only after the result file and its audio fields are filled. Listeners
        // then get onExportComplete with its default code 0, and the exporter is released.
        setState(2)

        getListener()?.onExportComplete()

        releaseExporter()
    }

    override fun getSource(): app.editor2.BaseEditItem = source

    /**
     * The cover is checked before the video, each after its file URI is turned back into a path.
     * Each missing file fails the task here with -1003 or -1004, so the caller only has to return
     * on true.
     */
    private fun isResourceMissing(): Boolean {
        val resultFile = getResultFile()
        val coverPath = PathUtils.stripFileScheme(resultFile.compressedVideoCoverUri)
        if (!FileUtils.isFileExists(coverPath)) {
            MediaLog.logDebug(TAG, "notifyResNotExist EVENT_EXPORT_COVER_NOT_EXIST")
            failWithCode(-1003)
            return true
        }

        val videoPath = PathUtils.stripFileScheme(exportConfig?.exportPath)
        if (!FileUtils.isFileExists(videoPath)) {
            MediaLog.logDebug(TAG, "notifyResNotExist EVENT_EXPORT_VIDEO_NOT_EXIST")
            failWithCode(-1004)
            return true
        }
        return false
    }

    private fun failExport(code: Int) {
        // State 4 is set first so any callback still in flight sees a state other than 1 and
        // returns. The result fields are cleared next, and listeners get the code on the main
        // thread. Last, the exporter, if one was created, is stopped and released.
        setState(4)

        resetResult()
        runOnMainThread { notifyListenerError(code) }

        exporter?.stop()
        releaseExporter()
    }

    private fun releaseExporter() {
        exporter?.release()
        exporter = null
    }

    private fun resetResult() {
        val resultFile = getResultFile()
        resultFile.videoDuration = 0
        resultFile.compressedUri = ""
        resultFile.compressedVideoCoverUri = ""
        resultFile.compressedVideoCoverTimestampMillis = 0
        resultFile.exportVideoWidth = 0
        resultFile.exportVideoHeight = 0
        resultFile.videoBitrate = 0
        resultFile.videoFps = 0
        resultFile.compressConsuming = 0
        resultFile.outputVideoWidth = 0
        resultFile.outputVideoHeight = 0
        resultFile.getAudioTrackMap()?.clear()
    }

    private fun runOnMainThread(runnable: Runnable) {
        // The runnable runs at once when already on the main looper's thread; otherwise it is
        // posted to MainThreadExecutor. Only the error notification uses this path, while other
        // listener calls run on the thread that delivers the callback.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            runnable.run()
        } else {
            MainThreadExecutor.getInstance().post(runnable)
        }
    }

    private fun notifyListenerError(code: Int) {
        listener?.onExportComplete(code)
    }

    private fun buildAudioTrack(
        config: SolneRixExportConfig,
        audioMap: Map<Int, com.dalveren.sz.solnerix.SolneRixExtractAudioInfo>,
        flag: Int
    ): SSZMediaAudioTrackModel? {
        // A track exists only when the config has an output path for the flag. Without extracted
        // audio info, the model keeps duration and bitrate 0 and ret -1; with info, ret is 0.
        val path = config.getPathMap().get(flag) ?: return null
        val info = audioMap?.get(flag)
        val duration = if (info != null) info.duration.toLong() else 0L
        val model = SSZMediaAudioTrackModel(path, duration)
        model.audioBitRate = if (info != null) info.bitrate else 0
        model.ret = if (info == null) -1 else 0
        return model
    }

    /**
     * Checks in priority order: the local music track, then nothing at all when a non-local music
     * is selected, then the compressed track, then the original audio. The first one found fills
     * the three originalVideoAudio fields.
     */
    private fun fillOriginalAudio(resultFile: SSZMediaResultFile, trackMap: Map<String, SSZMediaAudioTrackModel?>) {
        val local = trackMap["local_music_audio_track"]
        if (local != null) {
            // use local music
            resultFile.originalVideoAudioDuration = local.audioDuration
            resultFile.originalVideoAudioPath = local.audioPath
            resultFile.originalVideoAudioBitRate = local.audioBitRate.toInt()
            return
        }

        val music = source.musicInfo
        if (music != null && !music.isLocalMusic) {
            // non-local music selected
            return
        }

        val compressed = trackMap["compress_video_audio_track"]
        if (compressed != null) {
            resultFile.originalVideoAudioDuration = compressed.audioDuration
            resultFile.originalVideoAudioPath = compressed.audioPath
            resultFile.originalVideoAudioBitRate = compressed.audioBitRate.toInt()
            return
        }

        val original = trackMap["original_video_audio_track"]
        if (original != null) {
            resultFile.originalVideoAudioDuration = original.audioDuration
            resultFile.originalVideoAudioPath = original.audioPath
            resultFile.originalVideoAudioBitRate = original.audioBitRate.toInt()
        }
    }

    companion object {
        private const val TAG = "SSPExportTask"
    }

    /**
     * On success onExportComplete is called with no argument, so code 0. On failure it is called
     * with a negative task code, such as -3, -1, -1002, -1003 or -1004.
     */
    interface ExportListener {
        fun onThumbnailResult(code: Int)

        fun onExportStart() {}

        fun onProgress2(pc: Int)

        fun onExportComplete(code: Int = 0)
    }
}
