/*
 * Turns edit-page data into an EditorState whose timeline holds media, music, voiceover, magic,
 * caption, sticker, text and duet clips. buildTimeline sets the order. Media clips are laid end to
 * end first and set currentClip, which the output size needs. The ratio of render sizes then
 * becomes the scale for stickers and text. The timeline duration at each step bounds the magic,
 * sticker, text and duet clips. Each builder returns null or an empty list when its input is
 * absent.
 */
package export.timeline

import app.editor2.EditPageData
import app.editor2.EditorState
import app.log3.MediaLog
import app.media3.AudioSegment
import app.solnerix.utils.ClipLogUtils
import app.solnerix.utils.clipToTimeline
import app.solnerix.utils.defaultedEndMicros
import app.solnerix.utils.defaultedStartMs
import app.solnerix.utils.isType12or13
import app.solnerix.utils.isType15
import app.files.maxDuration
import app.solnerix.utils.toTypeCode
import app.voiceover2.toSegments
import com.dalveren.sz.sysalia.editpage.entity.SSZAudioAttributeEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageMediaEntity
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.solnerix.SolneRixAudioParameter
import com.dalveren.sz.solnerix.SolneRixBgmParameter
import com.dalveren.sz.solnerix.SolneRixClip
import com.dalveren.sz.solnerix.SolneRixTextParameter
import com.dalveren.sz.solnerix.SolneRixTimeRange
import com.dalveren.sz.solnerix.SolneRixTimeline
import com.dalveren.sz.solnerix.SolneRixTransform
import effect.SequenceFilter
import renderinfo.CoordinateRenderInfo
import renderinfo.RenderInfo
import renderinfo.TemplateGroupRenderInfo

object TimelineClipBuilder {

    private const val TAG = "SSPExportTask"

    fun buildTimeline(
        jobId: String, source: EditPageData
    ): EditorState {
        val editorState = EditorState()
        val timeline = editorState.timeline
        timeline.addClips(buildMediaClips(source, editorState))
        // This runs after the media clips exist because it reads currentClip, which
        // buildMediaClips sets.
        val renderSize = ExportHelper.computeOutputSizeFromSource(jobId, source, editorState.currentClip)
        editorState.renderSize[0] = renderSize[0]
        editorState.renderSize[1] = renderSize[1]

        // speed is the export width divided by the source's render width, so 720 / 1080 gives
        // about 0.667, and it is passed below as the scale for sticker and text clips. With no
        // source size, or a zero width, speed is left unchanged.
        val sourceRenderSize = source.renderSize ?: intArrayOf(0, 0)
        if (sourceRenderSize[0] > 0) {
            editorState.speed = renderSize[0].toFloat() / sourceRenderSize[0].toFloat()
        }

        timeline.addClip(buildAudioClip(source, timeline)?.clipToTimeline(timeline))
        // The inner addClips is the list extension: it runs clipToTimeline on each clip, then the
        // timeline adds the list.
        timeline.addClips(buildVoiceoverClips(source.voiceOverInfo?.toSegments(), source.audioAttr).addClips(timeline))
        // Magic and duet clips span the timeline duration as measured at the moment they are
        // built, so moving these lines changes their length.
        timeline.addClip(buildMagicClip(source.magicInfo, timeline.duration())?.clipToTimeline(timeline))

        timeline.addClips(buildCaptionClips(source.effectInfo).addClips(timeline))
        // Sticker and text clips clamp their end to the duration reached at this point.
        timeline.addClips(buildRenderClips(source.stickerInfo, timeline, editorState.speed).addClips(timeline))
        timeline.addClip(buildDuetClip(source, timeline.duration())?.clipToTimeline(timeline))

        MediaLog.logDebug(TAG, "==========   buildTimeline done  ==========")
        for (clip in timeline.allClips) {
            MediaLog.logDebug(TAG, "tag:${clip.tag}")
            MediaLog.logDebug(TAG, "path:${clip.path}")
            MediaLog.logDebug(TAG, "type:${clip.type}, effectType:${clip.effectType}, hidden:${clip.hidden}, zOrder:${clip.zOrder}, repeat:${clip.repeat}")
            MediaLog.logDebug(TAG, "displayRange:${ClipLogUtils.toJsonOrNull(clip.displayRange)}, clipRange:${ClipLogUtils.toJsonOrNull(clip.clipRange)}")
            MediaLog.logDebug(TAG, "audioParameter:${ClipLogUtils.toJsonOrNull(clip.audioParameter)}")
            MediaLog.logDebug(TAG, "textParameter:${ClipLogUtils.toJsonOrNull(clip.textParameter)}")
            MediaLog.logDebug(TAG, "transform:${ClipLogUtils.toJsonOrNull(clip.transform)}")
            MediaLog.logDebug(TAG, "--------------------------------------------------------------")
        }
        MediaLog.logDebug(TAG, "==========   buildTimeline done  ==========")

        return editorState
    }

    /**
     * Returns null when there is no music. The clip repeats Int.MAX_VALUE times. displayRange
     * starts at startMicros and ends at endMicros after defaultedEndMicros resolves it against the
     * timeline. clipRange is the trimmed window of the source. All values pass through
     * millisToSeconds.
     */
    fun buildAudioClip(source: EditPageData, timeline: SolneRixTimeline): SolneRixClip? {
        val music = source.musicData ?: return null

        return SolneRixClip(music.path, 4).apply {
            audioParameter = (audioParameter ?: SolneRixAudioParameter()).apply {
                type = 1
                val volumePercent = resolveBgmVolume(source)
                // The volume is half the resolved value, so 1.0 becomes 0.5. Loudness comes from
                // the music entry itself.
                volume = volumePercent / 2
                loudness = music.volume.toDouble()
                bgmParameter = (bgmParameter ?: SolneRixBgmParameter()).apply {
                    startOffset = ClipLogUtils.millisToSeconds(music.timeOffset)
                }
            }
            repeat = Int.MAX_VALUE
            displayRange = SolneRixTimeRange(
                ClipLogUtils.millisToSeconds(music.startMicros),
                ClipLogUtils.millisToSeconds(music.endMicros.defaultedEndMicros(timeline) - music.startMicros)
            )
            clipRange = SolneRixTimeRange(
                ClipLogUtils.millisToSeconds(music.trimStartMicros),
                ClipLogUtils.millisToSeconds(music.trimEndMicros - music.trimStartMicros)
            )
        }
    }

    /**
     * When stitchInfo is present, mute forces 0.0 and otherwise stitchVolume is used. Without
     * stitchInfo, bgmVolume is returned and isMute is not checked.
     */
    fun resolveBgmVolume(source: EditPageData): Double {
        val stitchInfo = source.stitchInfo
        val audioAttr = source.audioAttr
        return if (stitchInfo != null) {
            if (audioAttr.isMute) {
                0.0
            } else {
                audioAttr.stitchVolume.toDouble()
            }
        } else {
            audioAttr.bgmVolume.toDouble()
        }
    }

    /**
     * Uses the loudness of the stitch camera audio first, then the duet target loudness, and falls
     * back to -28.0 when neither exists.
     */
    fun resolveLoudness(source: EditPageData): Double {
        val stitchInfo = source.stitchInfo
        val cameraAudio = stitchInfo?.cameraAudio
        return when {
            cameraAudio != null -> cameraAudio.loudness.toDouble()
            else -> source.duetEntity?.targetLoudness?.toDouble() ?: -28.0
        }
    }

    /**
     * Makes one clip per voiceover segment, with a fixed volume of 0.5, repeat 0 and the voice
     * effect code from audioAttr. A null or empty list gives an empty list. The display range
     * comes from the segment's start and end values, and the clip range from its trim values.
     */
    fun buildVoiceoverClips(
        dataList: List<AudioSegment>?,
        audioAttr: SSZAudioAttributeEntity
    ): ArrayList<SolneRixClip> {
        val clips = arrayListOf<SolneRixClip>()
        if (dataList.isNullOrEmpty()) {
            return clips
        }

        for (voiceover in dataList) {
            val clip = SolneRixClip(voiceover.path, 4).apply {
                audioParameter = (audioParameter ?: SolneRixAudioParameter()).apply {
                    type = 2
                    volume = 0.5
                    effectType = audioAttr.voiceEffectType.toTypeCode()
                }
                displayRange = SolneRixTimeRange(
                    ClipLogUtils.millisToSeconds(voiceover.startMicros),
                    ClipLogUtils.millisToSeconds(voiceover.endMicros - voiceover.startMicros)
                )
                clipRange = SolneRixTimeRange(
                    ClipLogUtils.millisToSeconds(voiceover.trimStartMicros),
                    ClipLogUtils.millisToSeconds(voiceover.trimEndMicros - voiceover.trimStartMicros)
                )
                repeat = 0
            }
            clips.add(clip)
        }
        return clips
    }

    /**
     * Skips entities whose isValid is false. Both ranges have the same length, clipEndMs minus
     * clipStartMs. displayRange starts at clipStartMs and clipRange starts at offsetMs, so an
     * entity spanning 2000 to 5000 ms with offset 500 shows 3000 ms of source starting 500 ms in.
     */
    fun buildCaptionClips(data: TemplateGroupRenderInfo?): ArrayList<SolneRixClip> {
        val clipEntityList = data?.clips
        val clips = arrayListOf<SolneRixClip>()

        if (clipEntityList.isNullOrEmpty()) {
            return clips
        }

        for (clipEntity in clipEntityList) {
            if (clipEntity.isValid) {
                val clip = SolneRixClip(clipEntity.jsonPath, 5, 1).apply {
                    displayRange = SolneRixTimeRange(
                        ClipLogUtils.msToSecondsPrecise(clipEntity.clipStartMs),
                        ClipLogUtils.msToSecondsPrecise(clipEntity.clipEndMs - clipEntity.clipStartMs)
                    )
                    clipRange = SolneRixTimeRange(
                        ClipLogUtils.msToSecondsPrecise(clipEntity.offsetMs),
                        ClipLogUtils.msToSecondsPrecise(clipEntity.clipEndMs - clipEntity.clipStartMs)
                    )
                    zOrder = 2
                }
                clips.add(clip)
            }
        }
        return clips
    }

    /**
     * Returns null when there is no duet entity. The clip hides itself when the render mode is -1,
     * and it takes half of duetVolume along with the entity's target loudness.
     */
    fun buildDuetClip(
        source: EditPageData, videoDuration: Double
    ): SolneRixClip? {
        val duetEntity = source.duetEntity ?: return null
        val audioAttr = source.audioAttr

        return SolneRixClip(duetEntity.duetVideoPath, 6).apply {
            transform = SolneRixTransform().apply {
                // duetVideoPosition needs at least four entries: x, y, then the x scale and the y
                // scale.
                duetEntity.duetVideoPosition.let {
                    positionX = it[0].toDouble()
                    positionY = it[1].toDouble()
                    scaleX = it[2].toDouble()
                    scaleY = it[3].toDouble()
                }
            }
            renderMode = duetEntity.duetVideoRenderMode
            // The clip is shown across all of videoDuration. The clip range below truncates rather
            // than rounds: a clipLeftTime of 1.23456 becomes 1234.56, then 1234, then 1.234.
            displayRange = SolneRixTimeRange(0.0, videoDuration)
            // 截断到毫秒精度
            clipRange = SolneRixTimeRange(
                (duetEntity.clipLeftTime * 1000.0).toLong() / 1000.0,
                ((duetEntity.clipRightTime - duetEntity.clipLeftTime) * 1000.0).toLong() / 1000.0
            )
            hidden = duetEntity.duetVideoRenderMode == -1
            audioParameter = SolneRixAudioParameter().apply {
                loudness = duetEntity.targetLoudness.toDouble()
                volume = audioAttr.duetVolume.toDouble() / 2
            }
        }
    }

    /**
     * Only magicMode 1 produces a clip. Any other mode, a null entity, or a sequence that fails to
     * load gives null. The clip covers the whole given duration at zOrder 1 and repeats
     * Int.MAX_VALUE times.
     */
    fun buildMagicClip(data: SSZMediaMagicEffectEntity?, duration: Double): SolneRixClip? {
        if (data == null) return null

        return if (data.magicMode == 1) {
            val sequence = SequenceFilter.loadSequence(data.magicPath, true) ?: return null

            return SolneRixClip(sequence.sourceName, 1).apply {
                displayRange = SolneRixTimeRange(0.0, duration)
                zOrder = 1
                repeat = Int.MAX_VALUE
            }
        } else null
    }

    /**
     * Only CoordinateRenderInfo entries are used. Those passing isType12or13 become sticker clips
     * and those passing isType15 become text clips. Anything else, and any null build result, is
     * dropped. scale multiplies the size taken from rectInfo.
     */
    fun buildRenderClips(dataList: List<RenderInfo>?, timeline: SolneRixTimeline, scale: Float): ArrayList<SolneRixClip> {
        if (dataList.isNullOrEmpty()) {
            return arrayListOf()
        }

        val clips = arrayListOf<SolneRixClip>()
        for (renderInfo in dataList) {
            val clip: SolneRixClip? =
                if (renderInfo is CoordinateRenderInfo) {
                    if (renderInfo.isType12or13()) {
                        buildStickerClip(renderInfo, timeline, scale)
                    } else if (renderInfo.isType15()) {
                        buildTextClip(renderInfo, timeline, scale)
                    } else null
                }
                else null
            if (clip != null) clips.add(clip)
        }
        return clips
    }

    fun buildStickerClip(renderInfo: CoordinateRenderInfo, timeline: SolneRixTimeline, scale: Float): SolneRixClip? {

        val extraInfo = renderInfo.extraInfo ?: return null
        val actionType = extraInfo.actionType

        if (actionType == 2) return null

        val path = renderInfo.path
        val clip = SolneRixClip(path, 1)

        // rectInfo is read as x, y, one size factor used for both scale axes, and rotation, so it
        // needs four entries. With a size of 1.2 and a scale of 0.5, both axes get 0.6.
        val rectInfo = extraInfo.rectInfo
        val transform = (clip.transform ?: SolneRixTransform()).apply {
            positionX = rectInfo[0]
            positionY = rectInfo[1]
            scaleX = rectInfo[2] * scale
            scaleY = rectInfo[2] * scale
            rotateAngle = rectInfo[3]
        }
        clip.transform = transform
        clip.zOrder = extraInfo.stickerIndex
        val timeR = timeline.duration()
        val start = ClipLogUtils.msToSecondsPrecise(renderInfo.startMs)
        var duration = ClipLogUtils.msToSecondsPrecise(renderInfo.endMs.defaultedStartMs(timeline) - renderInfo.startMs)
        // The end is clamped to the timeline after endMs passes through defaultedStartMs. A start
        // of 8 s with a length of 5 s on a 10 s timeline gives a length of 2 s.
        if (start + duration > timeR) duration = timeR - start
        clip.displayRange = SolneRixTimeRange(start, duration)
        clip.clipRange = null
        clip.repeat = Int.MAX_VALUE
        return clip
    }

    /**
     * Follows the same null rules, transform, zOrder, clamping and repeat as buildStickerClip. The
     * difference is that the clip carries a text parameter copied field by field from extraInfo
     * instead of a file path.
     */
    fun buildTextClip(
        renderInfo: CoordinateRenderInfo?,
        timeline: SolneRixTimeline,
        scale: Float
    ): SolneRixClip? {
        val extraInfo = renderInfo?.extraInfo ?: return null
        val actionType = extraInfo.actionType

        if (actionType == 2) return null

        val rectInfo = extraInfo.rectInfo

        val clip = SolneRixClip("", 2).apply {
            // Reuses the clip's existing text parameter if it has one, or creates a new one, and
            // assigns it back after filling it.
            val textParameter = textParameter ?: SolneRixTextParameter()
            textParameter.text = extraInfo.text
            textParameter.textColorString = extraInfo.textColorString
            textParameter.textBgColorString = extraInfo.textBgColorString
            textParameter.textFontSize = extraInfo.textFontSize
            textParameter.textFontPath = extraInfo.fontPath
            textParameter.horizontalMargin = extraInfo.horizontalMargin.toDouble()
            textParameter.horizontalPadding = extraInfo.horizontalPadding.toDouble()
            textParameter.verticalPadding = extraInfo.verticalPadding.toDouble()
            textParameter.cornerRadius = extraInfo.cornerRadius.toDouble()
            textParameter.shadowRadius = extraInfo.shadowRadius.toDouble()
            textParameter.limitWidth = extraInfo.limitWidth
            textParameter.shadowColorString = extraInfo.shadowColorString
            textParameter.highlightShadowWidth = extraInfo.highlightShadowWidth
            textParameter.fakeBold = extraInfo.fakeBold
            this.textParameter = textParameter

            transform = (transform ?: SolneRixTransform()).apply {
                positionX = rectInfo[0]
                positionY = rectInfo[1]
                scaleX = rectInfo[2] * scale
                scaleY = rectInfo[2] * scale
                rotateAngle = rectInfo[3]
            }
            zOrder = extraInfo.stickerIndex
        }

        val timeR = timeline.duration()
        val start = ClipLogUtils.msToSecondsPrecise(renderInfo.startMs)
        var duration = ClipLogUtils.msToSecondsPrecise(renderInfo.endMs.defaultedStartMs(timeline) - renderInfo.startMs)
        if (start + duration > timeR) duration = timeR - start
        clip.displayRange = SolneRixTimeRange(start, duration)
        clip.clipRange = null
        clip.repeat = Int.MAX_VALUE
        return clip
    }

    /**
     * Lays media clips end to end, so each displayRange starts where the previous clip ended.
     * Items of 0 to 4000 ms and 1000 to 3000 ms give display ranges of (0, 4) and (4, 2) seconds,
     * and the second clip gets clipRange (1, 2). Each clip is also stored in clipMap under its
     * list index.
     */
    fun buildMediaClips(
        source: EditPageData,
        timeline: EditorState
    ): ArrayList<SolneRixClip> {
        val mediaList = source.mediaList
        val clips = arrayListOf<SolneRixClip>()

        var scrollDuration = 0.0
        for ((index, item) in mediaList.withIndex()) {
            val clip = buildMediaClip(item, source)

            var startTime = item.videoStartTime / 1000.0
            var endTime = item.videoEndTime / 1000.0

            // 结束时间不能超过媒体流的时长
            if (clip.mediaStream.resType == 1) {
                // For resType 1 streams, an end past maxDuration is cut back to it, which shortens
                // both ranges and every later display start.
                val duration = clip.mediaStream.maxDuration()
                if (endTime > duration) {
                    endTime = duration
                }
            }

            val duration = endTime - startTime
            clip.clipRange = SolneRixTimeRange(startTime, duration)
            clip.displayRange = SolneRixTimeRange(scrollDuration, duration)
            scrollDuration += duration
            clips.add(clip)
            timeline.clipMap[index] = clip
            // 以第一个clip作为当前clip
            if (timeline.currentClip == null) timeline.currentClip = clip
        }
        MediaLog.logDebug(TAG, "buildMediaClips  length:${timeline.timeline.duration()}, url:${timeline.currentClip?.path}")
        return clips
    }

    /**
     * Builds one media clip with type code 0. The original volume is halved, or set to 0 when
     * muted, and loudness comes from resolveLoudness. The audio type code is 4 when a duet exists
     * and 0 otherwise. Only the position is taken from the entity, not the scale.
     */
    fun buildMediaClip(data: SSZEditPageMediaEntity, source: EditPageData): SolneRixClip {
        val clip = SolneRixClip(data.path, 0)
        val audioAttr = source.audioAttr
        val clipAudio = SolneRixAudioParameter().apply {
            effectType = audioAttr.voiceEffectType.toTypeCode()
            val originalVolume = if (audioAttr.isMute) 0.0 else audioAttr.originalVolume.toDouble()
            volume = originalVolume / 2
            loudness = resolveLoudness(source)
            type = if (source.duetEntity != null) 4 else 0
        }
        clip.audioParameter = clipAudio
        clip.transform = SolneRixTransform().apply {
            positionX = data.positionX.toDouble()
            positionY = data.positionY.toDouble()
        }
        clip.renderMode = data.renderMode
        return clip
    }
}
