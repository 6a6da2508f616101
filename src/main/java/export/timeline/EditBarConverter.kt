/*
 * Turns a bottom-bar editing entity into the per-item source the exporter consumes: a PathItem for
 * images, or an EditPageData for videos. Each trim helper reads one range from getTrimRange, drops
 * items that lie wholly outside it, and shifts the rest so timeline times are measured from the
 * trim start. trimVideoTrack and trimRenderItems edit the objects the effect builder returns in
 * place, while trimAudioClip and trimVoiceovers build new objects. buildVideoSource calls all of
 * the helpers, so each one recomputes the same trim range from the entity.
 */
package export.timeline

import app.editor2.BaseEditItem
import app.editor2.EditPageData
import app.editor2.PathItem
import app.ids3.MediaEditEffectBuilder
import app.pageedit.EditPageDataCache
import app.media3.AudioSegment
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData
import com.dalveren.sz.sysalia.editpage.entity.SSZAudioAttributeEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageMediaEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZSingleMediaTrimEntity
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity
import com.google.gson.JsonArray
import renderinfo.CoordinateRenderInfo
import renderinfo.RenderInfo
import renderinfo.TemplateGroupRenderInfo
import renderinfo.TemplateRenderInfo
import java.util.LinkedList
import kotlin.math.min

object EditBarConverter {

// region Build EditPageData from controller output

fun trimVideoTrack(entity: MediaEditBottomBarEntity): TemplateGroupRenderInfo? {
    // The trim range is read before the group is built, but the builder result alone decides
    // whether null is returned.
    val (trimStart, trimEnd) = getTrimRange(entity)
    val groupInfo =
        MediaEditEffectBuilder.buildTransitionEffect(entity) as? TemplateGroupRenderInfo
            ?: return null

    val list = mutableListOf<TemplateRenderInfo>()
    for (child in groupInfo.clips) {
        // Clips that only touch a trim boundary are dropped as well, because both comparisons are
        // inclusive.
        if (child.clipEndMs <= trimStart || child.clipStartMs >= trimEnd) {
            continue
        }
        val clipLeftTime = if (child.clipStartMs - trimStart < 0) 0L
        else child.clipStartMs - trimStart
        // Part of the clip cut off before the trim start moves into its offset
        val timeOffset = if (child.clipStartMs - trimStart < 0) trimStart - child.clipStartMs
        else 0L
        // The end is shifted by trimStart and then capped at trimEnd. For trimStart 2000, trimEnd
        // 8000 and a clip at 1000..5000, this gives start 0, timeOffset 1000 and end 3000.
        val clipRightTime = min(child.clipEndMs - trimStart, trimEnd)
        val offset = child.offsetMs + timeOffset
        child.clipStartMs = clipLeftTime
        child.clipEndMs = clipRightTime
        child.offsetMs = offset
        list.add(child)
    }
    // The group's clip list is replaced with the kept and shifted clips, and the same group object
    // is returned.
    groupInfo.clips.clear()
    groupInfo.clips.addAll(list)
    return groupInfo
}

/**
 * Unlike the other trims, the audio segment is kept wherever it lies relative to the range, and
 * only its times are shifted and capped.
 */
fun trimAudioClip(entity: MediaEditBottomBarEntity): AudioSegment? {
    val audioInfo = MediaEditEffectBuilder.buildAudioTrack(entity) ?: return null
    val (trimStart, trimEnd) = getTrimRange(entity)

    // Source times are divided by 1000 so they can be compared with the millisecond trim range,
    // and the offset is multiplied back on the way out.
    val oldStart = audioInfo.startMicros / 1000
    val newStart = if (oldStart - trimStart < 0) 0L else oldStart - trimStart
    val startOffset = if (oldStart - trimStart < 0) trimStart - oldStart else 0L
    val newEnd = min(audioInfo.endMicros / 1000 - trimStart, trimEnd)
    val trimPointStart = audioInfo.trimStartMicros / 1000
    val trimPointEnd = audioInfo.trimEndMicros / 1000
    // The cut-off part wraps around the trimmed source range
    val timeOffset = startOffset % (trimPointEnd - trimPointStart)

    val audioSegment = AudioSegment(
        audioInfo.path,
        newStart,
        newEnd,
        trimPointStart,
        trimPointEnd,
        audioInfo.segmentIndex,
    )
    // Only the volume is copied onto the new segment besides the constructor fields.
    audioSegment.volume = audioInfo.volume
    audioSegment.timeOffset = timeOffset * 1000
    return audioSegment
}

fun trimRenderItems(entity: MediaEditBottomBarEntity): List<RenderInfo>? {
    val mediaRenderEntity = entity.mediaRenderEntity ?: return null
    // Returns null when the entity has no render entity or when the builder yields nothing.
    val stickerInfos = MediaEditEffectBuilder.buildStickerEffects(mediaRenderEntity, false) ?: return null
    val (trimStart, trimEnd) = getTrimRange(entity)

    val list = LinkedList<RenderInfo>()
    for (info in stickerInfos) {
        // Only coordinate-based infos are kept. Every other kind is dropped from the result.
        if (info is CoordinateRenderInfo) {
            if (info.endMs <= trimStart || info.startMs >= trimEnd) {
                continue
            }
            val newStart = if (info.startMs - trimStart < 0) 0L else info.startMs - trimStart
            val newEnd = min(info.endMs - trimStart, trimEnd)
            info.startMs = newStart
            info.endMs = newEnd
            list.add(info)
        }
    }
    return list
}

/**
 * Always returns a list, which is empty when no voiceover overlaps the trim range.
 */
fun trimVoiceovers(entity: MediaEditBottomBarEntity): List<SSZMediaVoiceoverData> {
    val (trimStart, trimEnd) = getTrimRange(entity)
    val list = LinkedList<SSZMediaVoiceoverData>()
    for (data in entity.voiceoverList) {
        if (data.endMillTime <= trimStart || data.startMillTime >= trimEnd) {
            continue
        }
        val newStart = if (data.startMillTime - trimStart < 0) 0L else data.startMillTime - trimStart
        val startOffset = if (data.startMillTime - trimStart < 0) trimStart - data.startMillTime else 0L
        val newEnd = min(data.endMillTime - trimStart, trimEnd)
        // The source trim start moves forward by the cut-off part, and the trim end is set so the
        // source span equals the new timeline span. For a voiceover at 1000..6000 with trim start
        // 0 and a range of 3000..10000, the result is range 0..3000 and trim 2000..5000.
        val trimPointStart = data.trimStartMillTime + startOffset
        val voiceover = SSZMediaVoiceoverData(data.path)
        voiceover.setRange(newStart, newEnd)
        voiceover.setTrim(trimPointStart, trimPointStart + newEnd - newStart)
        list.add(voiceover)
    }
    return list
}

fun buildAudioAttribute(entity: MediaEditBottomBarEntity): SSZAudioAttributeEntity {
    val audioAttribute = SSZAudioAttributeEntity()
    audioAttribute.isMute = entity.isMute
    audioAttribute.voiceEffectType = entity.solviRioType
    audioAttribute.originalVolume = entity.volume
    audioAttribute.bgmVolume = entity.musicVolume
    // Stitch volume falls back to 1f when no stitched audio is present.
    audioAttribute.stitchVolume = entity.stitchAudioEntity?.stitchAudio?.volume ?: 1f
    audioAttribute.isUseVideoSound = entity.isUseVideoSound
    audioAttribute.isKeepVideoSound = entity.isKeepVideoSound
    audioAttribute.setCanSetOriginalVolume(entity.isCanSetOriginalVolume)
    audioAttribute.setBgmVolumeChanged(entity.isMusicVolumeChanged)
    audioAttribute.setOriginalVolumeChanged(entity.isVolumeChanged)
    return audioAttribute
}

/** Returns the current trim range as [start, end]. */
fun getTrimRange(entity: MediaEditBottomBarEntity): LongArray {
    // A missing trimmer entity gives a start of 0 and an end of 0, and 0 is treated as no end set.
    val trimStart = entity.trimmerEntity?.videoStartTime ?: 0L
    val trimEnd = entity.trimmerEntity?.videoEndTime ?: 0L
    val resolvedEnd = if (trimEnd == 0L) {
        // With no end set, the end is the full duration, capped at videoMaxDuration past the
        // start. For duration 60000, start 5000 and maximum 30000, the end becomes 35000.
        if (entity.duration - trimStart > entity.videoMaxDuration) {
            trimStart + entity.videoMaxDuration
        } else {
            entity.duration
        }
    } else {
        trimEnd
    }
    return longArrayOf(trimStart, resolvedEnd)
}

// endregion

// region Audio helpers

fun hasAudioEffects(audioEntity: SSZAudioAttributeEntity): Boolean =
    audioEntity.voiceEffectType != 0 || audioEntity.originalVolume != 1f

/**
 * The compose entity needs editing if any trim, audio effect, magic, music, voiceover, sticker,
 * transition or stitch is present.
 */
fun needsComposeEdit(entity: SSZEditPageComposeEntity): Boolean =
    entity.isTrim ||
        entity.isAutoTrim ||
        hasAudioEffects(entity.audioAttribute) ||
        entity.magicEffectEntity != null ||
        entity.musicInfo != null ||
        entity.voiceoverList.isNotEmpty() ||
        entity.mediaRenderEntity != null ||
        entity.transitionEffectList.isNotEmpty() ||
        entity.stitchAudioEntity != null

/**
 * Original audio counts as muted if any one of the four conditions holds, including zero volume or
 * not keeping the video sound.
 */
fun isAudioMuted(audioEntity: SSZAudioAttributeEntity): Boolean =
    audioEntity.originalVolume == 0f || audioEntity.isMute || !audioEntity.isUseVideoSound || !audioEntity.isKeepVideoSound

// endregion

/**
 * A bottom-bar item counts as edited on the same grounds as needsComposeEdit: trim, magic, music,
 * voice-over, stickers/text, transitions or stitched audio.
 */
fun hasBarEdits(entity: MediaEditBottomBarEntity): Boolean =
    entity.trimmerEntity != null ||
        entity.magicEffectEntity != null ||
        entity.musicInfo != null ||
        !entity.voiceoverList.isNullOrEmpty() ||
        entity.mediaRenderEntity != null ||
        !entity.transitionEffectList.isNullOrEmpty() ||
        entity.stitchAudioEntity != null

/**
 * Produces exactly one media entity, carrying the trim range converted to doubles.
 */
fun buildMediaEntities(entity: MediaEditBottomBarEntity): List<SSZEditPageMediaEntity> {
    val mediaEntity = SSZEditPageMediaEntity()
    mediaEntity.path = entity.path
    val trimEntity = SSZSingleMediaTrimEntity()
    val (start, end) = getTrimRange(entity)
    trimEntity.clipLeftTime = start.toDouble()
    trimEntity.clipRightTime = end.toDouble()
    mediaEntity.singleMediaTrimEntity = trimEntity
    return listOf(mediaEntity)
}

// region Build Source from controller output

fun buildSourceByType(
    entity: MediaEditBottomBarEntity,
    index: Int,
): BaseEditItem {
    // A pictureType starting with "image" gives an image source. A null type, or any other type,
    // is built as a video.
    return if (entity.pictureType?.startsWith("image") == true) {
        buildImageSource(entity, index)
    } else {
        buildVideoSource(entity, index)
    }
}

/**
 * The image source carries the original path, the compressed path and the cached state for the
 * job.
 */
fun buildImageSource(
    entity: MediaEditBottomBarEntity,
    index: Int,
): PathItem = PathItem(
    entity.path,
    index,
    entity.compressPath,
    EditPageDataCache.getInstance().getState(entity.jobId),
)

/**
 * The media list, audio attribute and trimmed tracks are each derived here. The raw voiceover list
 * and render entity are also passed untouched, alongside their trimmed forms.
 */
fun buildVideoSource(
    entity: MediaEditBottomBarEntity,
    index: Int,
): EditPageData = EditPageData(
    index,
    buildMediaEntities(entity),
    buildAudioAttribute(entity),
    entity.musicInfo,
    trimAudioClip(entity),
    entity.magicEffectEntity,
    null,
    trimVoiceovers(entity),
    trimVideoTrack(entity),
    trimRenderItems(entity),
    entity.stitchAudioEntity,
    entity.renderSize,
    hasBarEdits(entity),
    entity.getFromSource(),
    getTrimRange(entity),
    EditPageDataCache.getInstance().getState(entity.jobId),
    entity.voiceoverList,
    entity.mediaRenderEntity,
    entity.videoInitChooseLeftTime,
    JsonArray(),
)

// endregion
}
