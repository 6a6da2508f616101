/*
 * Builds analytics payloads from finished export tasks and sends them to tracking services.
 * trackCompressResults walks every task and writes a save_local entry for each one. For edit-page
 * sources it also reports the magic effect, stickers, voiceover, music and export count, and it
 * reports any finished detect task. trackCompressResult looks only at the first task, and only
 * when it is a successful SspExportTask over EditPageData. It then sends a flat summary event
 * followed by a detailed event with nested magic, sticker, music, input and output arrays. Every
 * report carries the jobId given at construction, and setBizInfo must run before tracking for
 * detect reports to include page tags.
 */
package app.tracking11

import android.os.Build
import app.compress.GeneralEventCreator
import app.compress.MediaDetailEventCreator
import app.detect.task.BaseDetectTask
import app.editor2.EditPageData
import app.editor2.EditorState
import app.editor2.PathItem
import app.export2.ExportTask
import app.export2.SspExportTask
import app.files.FileUtils
import app.log3.MediaLog
import app.media.tracking.EventReporter
import app.media.tracking.MediaPageHelper
import app.media.tracking.MediaTracker
import app.tracking9.BizInfo
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageMediaEntity
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.sysalia.ui.uti.SSZSelteTixHelper
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity
import com.dalveren.sz.solnerix.SolneRixClip
import com.dalveren.sz.solnerix.SolneRixConfig
import com.dalveren.sz.solnerix.SolneRixExportInfo
import com.dalveren.sz.solnerix.SolneRixExtractAudioInfo

/**
 * One instance serves one job: jobId tags every event, and reportFullExport sends nothing when
 * jobId is empty.
 */
class ExportTracker(val jobId: String) {
    /**
     * The tracker is fetched on first use of service and then reused; NONE mode skips
     * synchronization, so a concurrent first access from two threads may call getTracker more than
     * once.
     */
    private val serviceLazy = lazy(LazyThreadSafetyMode.NONE) {
        MediaTracker.getTracker()
    }
    /**
     * Joins the device's ABI list with commas, so two ABIs give "arm64-v8a,armeabi-v7a"; both
     * export events send it as cpu_arch.
     */
    private fun supportedAbis(): String =
        Build.SUPPORTED_ABIS.joinToString(",") {
            it
        }
    /**
     * Only reportDetectTask reads this, for the page and previous page tags; while it is null
     * those tags go out as empty strings.
     */
    private var bizInfo: BizInfo? = null

    /**
     * Maps the exporter's encodeType to the label sent as video_encode_datatype; a null info or
     * any code other than 0 or 2 yields an empty string.
     */
    private fun encodeDataType(exportInfo: SolneRixExportInfo?): String {
        return when (exportInfo?.encodeType) {
            0 -> "YUV420P"
            2 -> "surface"
            else -> ""
        }
    }

    /**
     * Uses the same code table as encodeDataType, so a new code must be added to both for the two
     * fields to stay consistent.
     */
    private fun encodeType(exportInfo: SolneRixExportInfo?): String {
        return when (exportInfo?.encodeType) {
            0 -> "S264"
            2 -> "MediaCodec"
            else -> ""
        }
    }

    /**
     * Builds one JSON entry per edited media in list order, pairing each with the timeline clip at
     * the same index. Every entry gets media_type, but stream details are added only when the clip
     * has a mediaStream, so an entry may hold just its type.
     */
    private fun buildInputMediaList(mediaList: List<SSZEditPageMediaEntity>, timeline: EditorState?): JsonArray {
        val inputList = JsonArray()
        mediaList.forEachIndexed { index, it ->
            val item = JsonObject()
            // Any pictureType starting with "image" counts as an image; null, empty or other types
            // such as "video/mp4" fall to video.
            val mediaType = if (!it.pictureType.isNullOrEmpty() && it.pictureType.startsWith("image")) {
                "image"
            } else {
                "video"
            }
            item.addProperty("media_type", mediaType)

            // clipMap is keyed by list position; with no timeline or no clip at that index, a bare
            // clip is built from the path, and the stream fields below are written only if that
            // clip reports a stream.
            val clip = timeline?.clipMap?.get(index)
                ?: SolneRixClip(it.path, 0)

            val mediaStream = clip.mediaStream
            if (mediaStream != null) {
                item.addProperty("position", index)
                item.addProperty("media_w", mediaStream.width)
                item.addProperty("media_h", mediaStream.height)
                // The stream duration is scaled by 1000 and truncated, so 2.5 becomes 2500.
                item.addProperty("in_video_duration", (mediaStream.videoDuration * 1000).toLong())
                item.addProperty("start_clip_time", it.videoStartTime.toLong())
                item.addProperty("end_clip_time", it.videoEndTime.toLong())
                item.addProperty("in_video_fps", mediaStream.fps.toInt())
                item.addProperty("in_video_bitrate", mediaStream.videoBitRate)
                item.addProperty("is_user_ffmpeg", false)
                item.addProperty("in_audio_bitrate", mediaStream.audioBitRate)
                item.addProperty("in_audio_channel", mediaStream.channels)
            }
            inputList.add(item)
        }
        return inputList
    }

    /**
     * Yields an empty array when no magic effect was used, otherwise a single entry with its uuid.
     */
    private fun buildMagicList(magicInfo: SSZMediaMagicEffectEntity?): JsonArray {
        val magicList = JsonArray()
        if (magicInfo != null) {
            val item = JsonObject()
            item.addProperty("magic_id", magicInfo.uuid)
            magicList.add(item)
        }
        return magicList
    }

    /**
     * A null music yields an empty array; otherwise one entry carries the id, title, duration and
     * trim bounds as stored on MusicInfo.
     */
    private fun buildMusicList(videoRange: LongArray, musicInfo: MusicInfo?): JsonArray {
        val musicList = JsonArray()
        if (musicInfo != null) {
            val item = JsonObject()
            item.addProperty("music_id", musicInfo.musicId)
            item.addProperty("music_name", musicInfo.title)
            item.addProperty("music_duration", musicInfo.durationMs)
            item.addProperty("start_clip_time", musicInfo.trimStartTime)
            item.addProperty("end_clip_time", musicInfo.trimEndTime)
            musicList.add(item)
        }
        return musicList
    }

    /**
     * Produces up to two entries: a video entry when the export config exists, and an audio entry
     * when the config's pathMap holds key 2 or 0. decodeType comes from the caller so the summary
     * and detailed events report the same value.
     */
    private fun buildOutputMediaList(exportModel: SspExportTask, decodeType: String): JsonArray {
        val ssPConfig = exportModel.getExportConfig()
        val sspInfo = exportModel.getExportInfo()

        val outputList = JsonArray()

        if (ssPConfig != null) {
            val outputVideoItem = JsonObject()
            val errorCode = exportModel.getErrorCode()
            outputVideoItem.addProperty("media_type", "video")
            // The same error code fills both result_code and result_sub_code.
            outputVideoItem.addProperty("result_code", errorCode)
            outputVideoItem.addProperty("result_sub_code", errorCode)
            outputVideoItem.addProperty("compress_duration", sspInfo?.costTime?.toLong() ?: 0)
            // A missing export info reports zeros; duration is scaled by 1000, so 12 becomes
            // 12000.
            outputVideoItem.addProperty("out_video_duration", (sspInfo?.duration ?: 0) * 1000)
            outputVideoItem.addProperty("out_video_w", sspInfo?.width ?: 0)
            outputVideoItem.addProperty("out_video_h", sspInfo?.height ?: 0)
            outputVideoItem.addProperty("out_video_fps", sspInfo?.fps?.toInt() ?: 0)
            outputVideoItem.addProperty("out_video_bitrate", sspInfo?.videoBitrate ?: 0)
            outputVideoItem.addProperty("video_encode_datatype", encodeDataType(sspInfo))
            outputVideoItem.addProperty("video_decode_type", decodeType)
            outputVideoItem.addProperty("video_encode_type", encodeType(sspInfo))
            outputVideoItem.addProperty("is_switch_encode", sspInfo?.switchEncodeType ?: false)

            outputVideoItem.addProperty("audio_sample_rate", sspInfo?.sampleRate ?: 0)
            outputVideoItem.addProperty("audio_bitrate", sspInfo?.audioBitrate ?: 0)
            outputVideoItem.addProperty("audio_channel", sspInfo?.channels ?: 0)
            outputList.add(outputVideoItem)
        }

        var hasAudioPath = false
        var sspAudioInfo: SolneRixExtractAudioInfo? = null
        // Audio stats are read from the export info's audioMap under the same key that matched in
        // pathMap; a matching path with no stats still emits an audio entry built from fallbacks.
        if (ssPConfig != null && ssPConfig.pathMap != null) {
            val pathMap = ssPConfig.pathMap
            // key 2 takes precedence over key 0
            if (pathMap.containsKey(2)) {
                sspAudioInfo = sspInfo?.audioMap?.get(2)
                hasAudioPath = true
            } else if (pathMap.containsKey(0)) {
                sspAudioInfo = sspInfo?.audioMap?.get(0)
                hasAudioPath = true
            }
        }

        if (hasAudioPath) {
            val outputAudioItem = JsonObject()
            outputAudioItem.addProperty("media_type", "audio")
            outputAudioItem.addProperty("compress_duration", sspAudioInfo?.costTime ?: 0)
            outputAudioItem.addProperty("result_code", exportModel.getErrorCode())
            // Each audio field falls back from the extracted stats to the configured value and
            // then to 0; for example, no stats and a config sampleRate of 44100 reports 44100.
            outputAudioItem.addProperty("audio_sample_rate", sspAudioInfo?.sampleRate ?: ssPConfig?.sampleRate ?: 0)
            outputAudioItem.addProperty("audio_bitrate", sspAudioInfo?.bitrate ?: ssPConfig?.audioBitRate ?: 0)
            outputAudioItem.addProperty("audio_channel", sspAudioInfo?.channels ?: ssPConfig?.channelCnt ?: 0)
            outputList.add(outputAudioItem)
        }
        return outputList
    }

    /**
     * Non-empty text wins over the gif flag, so a text sticker marked gif still reports "text";
     * text_size is the character count, or 0 for non-text stickers. A null list gives an empty
     * array.
     */
    private fun buildStickerList(stickerInfo: List<StickerCompressEntity>?): JsonArray {
        val stickerList = JsonArray()
        stickerInfo?.forEach {
            val text = it.text
            val item = JsonObject()
            val type = when {
                !text.isNullOrEmpty() -> "text"
                it.isGif -> "gif"
                else -> "image"
            }
            item.addProperty("sticker_type", type)
            item.addProperty("sticker_id", it.stickerId)
            item.addProperty("text_size", if (!text.isNullOrEmpty()) text.length else 0)
            stickerList.add(item)
        }
        return stickerList
    }

    /**
     * Sends nothing when there is no effect or its uuid is null or empty; fromIndex is the
     * one-based position, as in the other per-item reports.
     */
    private fun reportMagicEffect(
        actionType: String,
        mediaType: String,
        magicEntity: SSZMediaMagicEffectEntity?,
        index: Int
    ) {
        val magicId = magicEntity?.uuid
        if (magicId.isNullOrEmpty()) {
            return
        }
        service.reportMagic(
            magicJobId = jobId,
            fromMediaType = mediaType,
            magicId = magicId,
            fromAction = actionType,
            fromIndex = index + 1
        )
    }

    /**
     * Skips absent or unfinished detect tasks, so only completed results are reported, with their
     * formatted values and a one-based position.
     */
    private fun reportDetectTask(
        actionType: String,
        mediaType: String,
        index: Int,
        detectTask: BaseDetectTask<*>?
    ) {
        if (detectTask == null || !detectTask.isFinished()) {
            return
        }
        EventReporter.getInstance().reportPlaybackState(
            MediaPageHelper.getJobBusinessId(jobId),
            bizInfo?.pageTag ?: "",
            bizInfo?.prePageTag ?: "",
            mediaType,
            actionType,
            jobId,
            index + 1,
            detectTask.formatTrackingValues(),
            true
        )
    }

    /**
     * Returns without reporting when the source has no voiceover list; an empty list still sends a
     * report with an empty array.
     */
    private fun reportVoiceover(
        actionType: String,
        source: EditPageData,
        duration: Long
    ) {
        val originVoiceoverList = source.originVoiceOverInfo ?: return
        val voiceOverList = JsonArray()

        val ls = source.videoRange
        originVoiceoverList.forEach {
            val item = JsonObject()
            // Times are made relative to the source's initLeftTime; a voiceover starting at 7000
            // with initLeftTime 2000 reports start_time 5000.
            item.addProperty("start_time", it.startMillTime - source.initLeftTime)
            item.addProperty("end_time", it.endMillTime - source.initLeftTime)
            val inVideo = when {
                // A voiceover counts as in the video when it overlaps videoRange at all; one that
                // only touches an edge, such as ending exactly at the range start, counts as
                // outside.
                it.startMillTime >= ls[1] || it.endMillTime <= ls[0] -> false
                else -> true
            }
            item.addProperty("in_video", inVideo)
            voiceOverList.add(item)
        }
        service.reportVoiceover(
            xsJobId = jobId,
            actionType = actionType,
            duration = duration.toInt(),
            position = source.index + 1,
            voiceOverList = voiceOverList,
            isVideoSound = source.audioAttr.isKeepVideoSound
        )
    }

    /**
     * Reports the background music with its trimmed length and where it plays inside videoRange.
     * With no music it still sends a report, with empty id and name, zero duration and null clip
     * detail.
     */
    private fun reportMusic(
        actionType: String,
        mediaType: String,
        source: EditPageData
    ) {
        val musicInfo = source.musicInfo
        val ls = source.videoRange
        var startTime: Long
        var endTime = 0
        val musicId = musicInfo?.musicId.orEmpty()
        val musicName = musicInfo?.title.orEmpty()
        var md5 = ""
        var musicDuration = 0
        val musicPlayRange = intArrayOf(0, 0)
        val isChangeBgmVolume = source.audioAttr.isBgmVolumeChanged
        val isChangeVideoAudio = source.audioAttr.isOriginalVolumeChanged
        // Original video volume is sent as a percentage, so 0.8 becomes 80, and as 0 when video
        // sound is not kept.
        val videoAudioVolume = if (source.audioAttr.isKeepVideoSound) {
            (source.audioAttr.originalVolume * 100).toInt()
        } else {
            0
        }
        var audioVolume = 0

        var clipInfo: JsonObject? = null
        if (musicInfo != null) {
            if (!musicInfo.musicPath.isNullOrEmpty()) {
                // md5 stays empty when the music has no local path; it is sent in the title field.
                md5 = FileUtils.getFileMd5(musicInfo.musicPath)
            }
            musicDuration = musicInfo.durationMs
            startTime = musicInfo.trimStartTime
            // Without trim parameters, the music is taken to start at the video range start.
            val offsetTime =
                musicInfo.trimAudioParams?.musicPlayTimeOffsetVideo ?: ls[0]
            if (offsetTime < ls[1]) {
                // Played length is the rest of the video after the offset, capped by the music
                // left after trimStart. Example: range [0, 30000], offset 0, trimStart 5000 and
                // duration 20000 give min(30000, 15000) = 15000, so trimEnd is 20000 and the clip
                // reports trim_start 5 and trim_end 20 after the division by 1000.
                endTime = (ls[1] - offsetTime).coerceAtMost(musicDuration - startTime).toInt()
            }
            val trimEnd = startTime + endTime
            clipInfo = JsonObject()
            clipInfo.addProperty("trim_start", startTime / 1000)
            clipInfo.addProperty("trim_end", trimEnd / 1000)
            audioVolume = (source.audioAttr.bgmVolume * 100).toInt()
            // The play range is set only when the music starts before the range end; otherwise
            // both ends stay 0. In the example above it becomes [0, 30].
            if (offsetTime < ls[1]) {
                musicPlayRange[0] = (offsetTime / 1000).toInt()
                musicPlayRange[1] = (ls[1] / 1000).toInt()
            }
        }

        service.reportMusic(
            xsJobId = jobId,
            fromMediaType = mediaType,
            musicId = musicId,
            musicName = musicName,
            duration = endTime,
            fromAction = actionType,
            operationDetail = clipInfo,
            title = md5,
            position = source.index + 1,
            isChangeVideoAudio = isChangeVideoAudio,
            videoAudioVolume = videoAudioVolume,
            isChangeBgmVolume = isChangeBgmVolume,
            audioVolume = audioVolume,
            fromStartTime = musicPlayRange[0],
            fromEndTime = musicPlayRange[1]
        )
    }

    /**
     * Reports each sticker separately, routing plain stickers and text stickers to different
     * service calls; a source without a render entity or sticker list reports nothing.
     */
    private fun reportStickers(
        actionType: String,
        mediaType: String,
        source: EditPageData
    ) {
        val stickers = source.mediaRenderEntity?.stickerCompressEntityList ?: return
        stickers.forEach {

            val clipInfo = JsonObject()
            clipInfo.addProperty("is_rotated", it.rotate != 0)
            // Edits are inferred from defaults: any nonzero rotation, a scale other than 1, or a
            // pivot away from the 0.5 center marks the sticker as rotated, resized or moved.
            clipInfo.addProperty("is_resized", it.scale != 1f)
            clipInfo.addProperty("is_moved", (it.pivotCenterXPos != 0.5f || it.pivotCenterYPos != 0.5f))
            clipInfo.addProperty("rotate_time", it.rotateTime)
            clipInfo.addProperty("move_time", it.moveTime)
            clipInfo.addProperty("resize_time", it.resizeTime)

            val start = it.startTime
            val end = it.endTime
            val ls = source.videoRange
            val inVideo = start < ls[1] && end > ls[0]
            // Duration is the overlap with videoRange: range [1000, 5000] and a sticker from 4000
            // to 8000 give 5000 - 4000 = 1000, while a sticker entirely outside gives 0.
            clipInfo.addProperty("duration", if (inVideo) end.coerceAtMost(ls[1]) - start.coerceAtLeast(ls[0]) else 0L)
            clipInfo.addProperty("in_video", inVideo)

            // Text presence decides the kind, matching buildStickerList, where non-empty text
            // makes a text sticker.
            if (it.text.isNullOrEmpty()) {
                clipInfo.addProperty("sticker_accumulate", it.accumulate)
                clipInfo.addProperty("sticker_id", it.stickerId)
                service.reportSticker(jobId, clipInfo, mediaType, actionType, source.index + 1)
            } else {
                clipInfo.addProperty("text_accumulate", it.accumulate)
                clipInfo.addProperty("text_content", it.text)
                service.reportTextSticker(jobId, clipInfo, mediaType, actionType, source.index + 1)
            }
        }
    }

    /**
     * Sends the flat summary event, which repeats the output video fields of buildOutputMediaList
     * at top level without the nested arrays; reportFullExport calls it just before sending the
     * detailed event.
     */
    private fun reportExportEvent(
        exportModel: SspExportTask,
        isMultipleVideoFeatureUsed: Boolean,
        businessId: String,
        sourcePage: String,
        decodeType: String,
    ) {
        val sspInfo = exportModel.getExportInfo()

        val dataJson = JsonObject()
        val errorCode = exportModel.getErrorCode()
        dataJson.addProperty("business_id", businessId)
        dataJson.addProperty("job_id", jobId)
        dataJson.addProperty("sdk_version", "1.16.24.driver")
        dataJson.addProperty("cpu_arch", supportedAbis())
        dataJson.addProperty("source", sourcePage)
        dataJson.addProperty("start_time", exportModel.getStartTime())
        dataJson.addProperty("media_type", "video")
        dataJson.addProperty("result_code", errorCode)
        dataJson.addProperty("result_sub_code", errorCode)
        dataJson.addProperty("compress_duration", sspInfo?.costTime?.toLong() ?: 0)
        dataJson.addProperty("out_video_duration", (sspInfo?.duration ?: 0) * 1000)
        dataJson.addProperty("out_video_w", sspInfo?.width ?: 0)
        dataJson.addProperty("out_video_h", sspInfo?.height ?: 0)
        dataJson.addProperty("out_video_fps", sspInfo?.fps?.toInt() ?: 0)
        dataJson.addProperty("out_video_bitrate", sspInfo?.videoBitrate ?: 0)
        dataJson.addProperty("video_encode_datatype", encodeDataType(sspInfo))
        dataJson.addProperty("video_decode_type", decodeType)
        dataJson.addProperty("video_encode_type", encodeType(sspInfo))
        dataJson.addProperty("is_switch_encode", sspInfo?.switchEncodeType ?: false)
        dataJson.addProperty("audio_sample_rate", sspInfo?.sampleRate ?: 0)
        dataJson.addProperty("audio_bitrate", sspInfo?.audioBitrate ?: 0)
        dataJson.addProperty("audio_channel", sspInfo?.channels ?: 0)
        // input_type is 1 when the multiple video feature was used, else 0.
        dataJson.addProperty("input_type", if (isMultipleVideoFeatureUsed) 1 else 0)
        dataJson.addProperty("is_cross_platform", 1)

        MediaLog.logDebug("SSZExportTracker", " SSZExportTracker 10050 dataJson=$dataJson")
        val event = GeneralEventCreator(dataJson, SSZSelteTixHelper.getInstance().videoReportMap)
        SSZSelteTixHelper.getInstance().reportEvent(event)
    }

    /**
     * Reports per-task outcomes for every task in the list, then one save_local report with an
     * entry per task; an empty list sends nothing.
     */
    fun trackCompressResults(modelList: List<ExportTask>) {
        if (modelList.isEmpty()) {
            return
        }
        val saveInfo = JsonArray()
        modelList.forEach {
            // State 2 counts as success here; every other state is reported as compress_fail.
            val isSuccess = it.currentState == 2
            val actionType = if (isSuccess) "compress_success" else "compress_fail"
            val source = it.getSource()
            // PathItem sources report as photo, and everything else reports as video.
            val mediaType = if (source is PathItem) "photo" else "video"
            val videoDuration = it.getResult().videoDuration

            val infoItem = JsonObject()
            infoItem.addProperty("media_type", mediaType)
            infoItem.addProperty("video_duration", it.getResult().videoDuration)
            infoItem.add("tools_used", source.toolsUsed)
            infoItem.addProperty("process_success", isSuccess)
            // The entry is already in the array, but Gson holds the object itself, so a magic_id
            // added below still appears in the saved report.
            saveInfo.add(infoItem)

            if (source is EditPageData) {
                val magic = source.magicInfo
                if (magic != null) {
                    infoItem.addProperty("magic_id", magic.uuid)
                }
                reportMagicEffect(actionType, mediaType, source.magicInfo, source.index)
                reportStickers(actionType, mediaType, source)
                reportVoiceover(actionType, source, videoDuration)
                reportMusic(actionType, mediaType, source)
                // Passes the whole list size as the count for each edit-page task, so a list of
                // three reports three for each of them.
                reportExportCount(actionType, source.index, videoDuration.toInt(), modelList.size)
            }

            // Runs for every source type, not only edit pages.
            reportDetectTask(actionType, mediaType, source.index, source.detectTask)
        }

        service.reportSaveLocal(jobId, "save_local", saveInfo)
    }

    /**
     * Any Throwable from building or sending the detailed export report is logged and swallowed,
     * so tracking never fails the caller.
     */
    fun trackCompressResult(modelList: List<ExportTask>, isMultipleVideoFeatureUsed: Boolean, businessId: String, sourcePage: String) {
        try {
            reportFullExport(modelList, isMultipleVideoFeatureUsed, businessId, sourcePage)
        } catch (e: Throwable) {
            MediaLog.logErrorWithThrowable("SSZExportTracker", "fail to track compress result", e)
        }
    }

    /**
     * Considers only the first task, which must be an SspExportTask over an EditPageData in state
     * 2 or 4; otherwise nothing is sent.
     */
    private fun reportFullExport(modelList: List<ExportTask>, isMultipleVideoFeatureUsed: Boolean, businessId: String, sourcePage: String) {
        if (jobId.isEmpty() || modelList.isEmpty()) {
            return
        }

        val exportModel = modelList[0]
        val source = exportModel.getSource()

        if (exportModel !is SspExportTask || source !is EditPageData) {
            return
        }

        val success = exportModel.currentState == 2 ||
            exportModel.currentState == 4
        if (!success) {
            return
        }

        // Resolved once here so the summary and detailed events agree.
        val decodeType = getVideoDecoderType()

        val timeline = exportModel.getTimeline()

        val magics = buildMagicList(source.magicInfo)
        val stickers = buildStickerList(source.mediaRenderEntity?.stickerCompressEntityList)
        val musics = buildMusicList(source.videoRange, source.musicInfo)
        val medias = buildInputMediaList(source.mediaList, timeline)
        val outMedias = buildOutputMediaList(exportModel, decodeType)

        val dataJson = JsonObject()
        dataJson.addProperty("business_id", businessId)
        dataJson.addProperty("job_id", jobId)
        dataJson.addProperty("sdk_version", "1.16.24.driver")
        dataJson.addProperty("cpu_arch", supportedAbis())
        dataJson.addProperty("source", sourcePage)
        dataJson.addProperty("start_time", exportModel.getStartTime())
        dataJson.addProperty("input_type", if (isMultipleVideoFeatureUsed) 1 else 0)
        dataJson.addProperty("is_cross_platform", 1)
        dataJson.add("magics", magics)
        dataJson.add("stickers", stickers)
        dataJson.add("musics", musics)
        dataJson.add("input_medias", medias)
        dataJson.add("outout_medias", outMedias)

        // The summary event goes out before the detailed event built above.
        reportExportEvent(exportModel, isMultipleVideoFeatureUsed, businessId, sourcePage, decodeType)

        MediaLog.logDebug("SSZExportTracker", " SSZExportTracker dataJson10051 =$dataJson")
        val event = MediaDetailEventCreator(dataJson, SSZSelteTixHelper.getInstance().videoReportMap)
        SSZSelteTixHelper.getInstance().reportEvent(event)
    }

    /**
     * Reads the preferred decoder setting on each call; 1 and 2 map to names, and any other value
     * reports "unknown".
     */
    private fun getVideoDecoderType(): String = when (SolneRixConfig.getVideoPreferredDecoderType()) {
        1 -> {
            "MediaCodec"
        }

        2 -> {
            "Ffmpeg"
        }

        else -> {
            "unknown"
        }
    }

    /**
     * Every report goes through this getter, which triggers serviceLazy on first use.
     */
    private val service
        get() = serviceLazy.value

    /**
     * 导出结果数量上报
     */
    fun reportExportCount(actionType: String, index: Int, duration: Int, count: Int) {
        // The service takes its arguments in a different order from this method: count comes
        // before duration, and index comes last.
        service.reportExportCount(jobId, actionType, count, duration, index)
    }

    companion object {

    }

    /**
     * Must be set before trackCompressResults for detect reports to carry page tags; passing null
     * clears them.
     */
    fun setBizInfo(bizInfo: BizInfo?) {
        this.bizInfo = bizInfo
    }
}
