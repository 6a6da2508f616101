/*
 * Turns edit-page entities and an EditPageModel into a render-info tree and audio segments. The
 * *FromModel methods pull stickers, magic, transitions, duet, BGM and voiceover data out of the
 * model and delegate to the build methods. buildEffectChain assembles the sticker, magic,
 * transition and duet builders into one GroupRenderInfo. The object keeps no state of its own and
 * each call builds new result objects, though buildStickerEffects writes into the sticker entities
 * it reads.
 */
package app.sysalia.convert

import android.text.TextUtils
import app.cache.manager.FileUtils
import app.log3.MediaLog
import app.media3.AudioSegment
import app.media7.FrameSequence
import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData
import com.dalveren.sz.sysalia.data.SSZStitchAudioEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageMediaEntity
import com.dalveren.sz.sysalia.effects.SSZTransitionEffectData
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaRenderEntity
import com.dalveren.sz.player.bean.MediaDuetEntity
import effect.SequenceFilter
import media.mask.NamedInstanceCache
import media.track.TrackInfo
import quaderio.EditPageModel
import quaderio.EditPageModelFactory
import renderinfo.CoordinateRenderInfo
import renderinfo.GroupRenderInfo
import renderinfo.ListRenderInfo
import renderinfo.RenderInfo
import renderinfo.TemplateGroupRenderInfo
import renderinfo.TemplateRenderInfo
import renderinfo.VideoRenderInfo
import kotlin.math.max

object MultDataConverter {
    /** The call form most callers use (Java and Kotlin: MultDataConverter.instance.x()). */
    @JvmField
    val instance = this


  /**
   * Only magicMode 1 loads a frame sequence from magicPath; every other mode yields null, which
   * buildMagicData then turns into a plain video entry.
   */
  fun buildMagicEffect(effectEntity: SSZMediaMagicEffectEntity): FrameSequence? {
      val mode = effectEntity.magicMode
      return when (mode) {
          1 -> {
              val path = effectEntity.magicPath
              SequenceFilter.loadSequence(path, true)
          }
          else -> null
      }
  }

  /**
   * A stitch audio entity wins over musicInfo when both are given; with neither, the result is
   * null.
   */
  fun buildBgmData(stitchAudioEntity: SSZStitchAudioEntity?, musicInfo: MusicInfo?,
                   musicTrimStartTime: Long? = null): AudioSegment? {
      return when {
          stitchAudioEntity != null -> {
              MediaLog.logDebug("SSZMultDataConverter", " convert2BGMData build stitch audio data")
              buildStitchBgm(stitchAudioEntity)
          }
          musicInfo != null -> {
              // An explicit trim start overrides the one stored in musicInfo; buildBgmFromModel
              // never passes one, so it always uses musicInfo.trimStartTime.
              val trimStart = musicTrimStartTime ?: musicInfo.trimStartTime
              // The trim end is the whole music duration, so the segment runs from trimStart to
              // the end of the track, e.g. trimStart 5000 with durationMs 30000 gives 5000..30000.
              val trimEnd = musicInfo.durationMs.toLong()
              MediaLog.logDebug("SSZMultDataConverter",
                  " convert2BGMData musicTrimStartTime:${trimStart} musicTrimEndTime:${trimEnd}")


              val audio = AudioSegment(musicInfo.musicPath, 0,
                  -1, trimStart,
                  trimEnd)
              audio.volume = musicInfo.loudness
              audio
          }
          else -> null
      }
  }

  /**
   * Get current BGM segment based on EditPageModel
   */
  fun buildBgmFromModel(model: EditPageModel?): AudioSegment? {
      return buildBgmData(model?.getStitchAudioEntity(), model?.getMusicInfo())
  }

  /**
   * With a stitch audio entity, its volume is returned only when it carries stitchAudio and the
   * model keeps video sound, otherwise 0; without one the BGM volume is returned, and a null model
   * gives 1.
   */
  fun getAudioVolume(model: EditPageModel?): Float {
      if (model?.getStitchAudioEntity() != null) {
          val needVoice = model.getStitchAudioEntity()?.stitchAudio != null && model.isKeepVideoSound3()
          return if (needVoice) model.getStitchVolume2() else 0f
      } else if (model != null) {
          return model.getBgmVolume2()
      }
      return 1f
  }

  fun buildDuetData(mediaDuetEntity: com.dalveren.sz.player.bean.MediaDuetEntity?): RenderInfo {
      // Only layout types 0 to 3 produce a real duet entry, whose duration is the clip span, e.g.
      // clipLeftTime 2000 and clipRightTime 5000 give 3000.
      return if (mediaDuetEntity != null && isDuetLayout(mediaDuetEntity.duetLayoutType)) {
          CoordinateRenderInfo(
              17, 0.0, mediaDuetEntity.clipRightTime - mediaDuetEntity.clipLeftTime,
              mediaDuetEntity.clipLeftTime, mediaDuetEntity.clipRightTime,
              mediaDuetEntity.duetVideoPath, mediaDuetEntity.duetVideoPosition,
              mediaDuetEntity.duetVideoRenderMode)
      } else {
          // Any other layout or a null entity still yields an entry of the same type with an empty
          // path, so the effect chain keeps its slot.
          CoordinateRenderInfo(17, 0, 0, "", null, 0)
      }
  }

  /**
   * Flattens overlapping transitions so that each later entry takes over the time it covers:
   * earlier pieces are trimmed, removed or split around it, then each surviving piece becomes a
   * looping TemplateRenderInfo. A null or empty input gives an empty group.
   */
  fun buildTransitionData(transitionDataList: List<SSZTransitionEffectData>?, renderSize: IntArray?): TemplateGroupRenderInfo {
      if (transitionDataList.isNullOrEmpty()) {
          return TemplateGroupRenderInfo(ArrayList())
      }

      val effectList = ArrayList<SSZTransitionEffectData>()
      for (data in transitionDataList) {
          val dataStartTime = data.startMillTime
          val dataEndTime = data.endMillTime

          // the list may grow or shrink while it is walked, so the size is read each pass
          var i = 0
          while (i < effectList.size) {
              val tempData = effectList[i]
              val tempV = tempData

              val tempStartTime = tempV.videoStartMillTime
              val tempEndTime = tempV.videoEndMillTime

              // An earlier piece that strictly encloses the new one is split: a copy ending at the
              // new start is appended, and the original now starts at the new end, e.g. piece
              // 0..1000 and new 300..600 leave 0..300 and 600..1000.
              if (tempStartTime < dataStartTime && tempEndTime > dataEndTime) {
                  // Reusing an existing sourceEffectData keeps every split piece pointing at the
                  // first entry rather than at an intermediate copy.
                  val sourceData = if (tempV.sourceEffectData == null) tempV else tempV.sourceEffectData
                  val end = SSZTransitionEffectData(tempV)
                  end.videoEndMillTime = dataStartTime
                  end.sourceEffectData = sourceData
                  effectList.add(end)

                  tempV.videoStartMillTime = dataEndTime
                  tempV.sourceEffectData = sourceData
              }

              // At most one of these trims applies: a piece overlapping the new start is cut to
              // end there, one lying wholly inside the new range is dropped, and one overlapping
              // the new end is moved to start there.
              if (tempV.videoEndMillTime > dataStartTime && tempV.videoStartMillTime < dataStartTime) {
                  tempV.videoEndMillTime = dataStartTime
              } else if (tempV.videoEndMillTime <= dataEndTime && tempV.videoStartMillTime >= dataStartTime) {
                  effectList.removeAt(i)
                  // Stepping back cancels the i++ below, so the element shifted into slot i by the
                  // removal is not skipped.
                  i--
              } else if (tempV.videoEndMillTime > dataEndTime && tempV.videoStartMillTime < dataEndTime) {
                  tempV.videoStartMillTime = dataEndTime
              }
              i++
          }

          // The new entry is stored as a copy, so later splitting and trimming change the copy's
          // fields rather than the caller's list item.
          effectList.add(SSZTransitionEffectData(data))
      }

      val scenes = ArrayList<TemplateRenderInfo>()
      val group = TemplateGroupRenderInfo(scenes)

      if (effectList.size > 0) {
          // Without a size of at least two elements, effect paths are resolved for 720 by 1280.
          val defaultRenderSize = if (renderSize == null || renderSize.size < 2) {
              intArrayOf(720, 1280)
          } else {
              renderSize
          }

          for (data in effectList) {
              val configPath = data.effectEntity.getEffectJsonPath(
                  defaultRenderSize[0], defaultRenderSize[1])
              val resourceDir = data.effectEntity.getEffectResPath(
                  defaultRenderSize[0], defaultRenderSize[1])

              val scene = TemplateRenderInfo(resourceDir, configPath,
                  data.videoStartMillTime, data.videoEndMillTime)
              // The offset is how far the visible piece starts into its effect and is never
              // negative; a piece moved to start at 600 whose startMillTime is 0 gets 600.
              scene.offsetMs = max(0L, data.videoStartMillTime - data.startMillTime)
              scene.setLooping(true)
              scene.audioSource = NamedInstanceCache()
              scenes.add(scene)
          }
      }

      return group
  }

  /**
   * When a frame sequence loads, it is wrapped as a single entry inside a list tagged with the
   * magic mode; otherwise magicPath becomes a VideoRenderInfo, which includes mode 1 when loading
   * returns null.
   */
  fun buildMagicData(effectEntity: SSZMediaMagicEffectEntity): RenderInfo {
      val magicMode = effectEntity.magicMode
      val sampler = buildMagicEffect(effectEntity)

      if (sampler != null) {
          val effects = ArrayList<RenderInfo>()
          val magicPath = effectEntity.magicPath
          // end time is practically unbounded
          val effect = CoordinateRenderInfo(14, magicPath, 0,
              9223372036854775L, 2, sampler)
          effects.add(effect)
          return ListRenderInfo(effects, magicMode)
      } else {
          val magicPath = effectEntity.magicPath
          return VideoRenderInfo(magicPath, true)
      }
  }

  /**
   * Null entries are skipped and order is kept; for a non-null entity convertMedia never returns
   * null, so the assertion below holds.
   */
  fun convertMediaList(entityList: List<SSZEditPageMediaEntity?>): List<TrackInfo> {
      val mediaList = ArrayList<TrackInfo>()
      for (entity in entityList) {
          if (entity != null) {
              val media = convertMedia(entity)
              mediaList.add(media!!)
          }
      }
      return mediaList
  }

  fun convertMedia(entity: SSZEditPageMediaEntity?): TrackInfo? {
      if (entity == null) {
          return null
      }

      val media = TrackInfo(entity.path, entity.videoLoudness)

      if (entity.singleMediaTrimEntity != null) {
          // Clip times are divided by 1000, e.g. clipLeftTime 2500 becomes 2.5; without a trim
          // entity the start and end are left untouched.
          media.startTime = entity.singleMediaTrimEntity.clipLeftTime.toDouble() / 1000
          media.endTime = entity.singleMediaTrimEntity.clipRightTime.toDouble() / 1000
      }

      media.trackIndex = entity.renderMode
      media.minRatio = entity.positionX
      media.maxRatio = entity.positionY
      media.volume = entity.widthInPercent
      media.scale = entity.heightInPercent
      media.mimeType = entity.pictureType

      return media
  }

  /**
   * Always returns a group of exactly four entries in fixed order: stickers, magic, transitions,
   * duet. Each missing input is replaced by an empty placeholder of the matching kind, so
   * positions never shift.
   */
  fun buildEffectChain(
      renderEntity: MediaRenderEntity?,
      mediaDuetEntity: MediaDuetEntity?,
      magicEffectEntity: SSZMediaMagicEffectEntity?,
      transitionEffectDataList: ArrayList<SSZTransitionEffectData>?,
      stickerEnable: Boolean,
      hiddenWhenUseCross: Boolean,
      renderSize: IntArray?
  ): RenderInfo {
      val renderList = ArrayList<RenderInfo>()

      if (stickerEnable) {
          if (renderEntity != null) {
              val stickerList = buildStickerEffects(renderEntity, hiddenWhenUseCross)
              // buildStickerEffects returns null for a missing or empty sticker list, so this
              // entry can also wrap a null list.
              renderList.add(ListRenderInfo(stickerList))
          } else {
              renderList.add(ListRenderInfo(null))
          }
      } else {
          renderList.add(ListRenderInfo(null))
      }

      if (magicEffectEntity != null) {
          renderList.add(buildMagicData(magicEffectEntity))
      } else {
          // The magic placeholder passes 3 as its second argument, whereas a loaded magic effect
          // passes its own magicMode.
          renderList.add(ListRenderInfo(null, 3))
      }

      // An empty but non-null list also reaches buildTransitionData, which returns the same kind
      // of empty group.
      if (transitionEffectDataList != null) {
          val transitionGroup = buildTransitionData(transitionEffectDataList, renderSize)
          renderList.add(transitionGroup)
      } else {
          renderList.add(TemplateGroupRenderInfo(ArrayList()))
      }

      renderList.add(buildDuetData(mediaDuetEntity))

      return GroupRenderInfo(renderList)
  }

  /**
   * A null model passes nulls throughout, which gives four placeholders.
   */
  fun buildEffectChainFromModel(model: EditPageModel?, stickerEnable: Boolean, hiddenWhenUseCross: Boolean): RenderInfo {
      return buildEffectChain(model?.getMediaRenderEntity(), model?.getMediaDuetEntity(),
              model?.getMagicEffectEntity(), model?.getTransitionEffectList(), stickerEnable,
              hiddenWhenUseCross, model?.getRenderSize() )
  }

  /**
   * Inputs that are not an EditPageModel go through EditPageModelFactory first; null input or a
   * failed conversion gives null. The key depends only on the media paths in order, e.g. paths a
   * and b are joined as a-b before hashing, so models with the same paths share a key.
   */
  fun buildModelKey(model: Any?): String? {
      if (model == null) {
          return null
      }

      val pageModel: EditPageModel? = when (model) {
          is EditPageModel -> model
          else -> EditPageModelFactory.createModel(model)
      }

      if (pageModel == null) {
          return null
      }

      val paths = pageModel.getMediaPaths().joinToString(separator = "-", prefix = "", postfix = "")
      return FileUtils.toMd5Key(paths)
  }

  /**
   * Returns null, not an empty list, when there are no stickers.
   */
  fun buildStickerEffects(
      renderEntity: MediaRenderEntity,
      hiddenWhenUseCross: Boolean
  ): List<RenderInfo>? {
      val list = renderEntity.stickerCompressEntityList
      if (list == null || list.size <= 0) {
          return null
      }

      val renderList = ArrayList<RenderInfo>()
      for (stickerEntity in list) {
          var start = 0L
          var end: Long = -1
          // Both times are used only when the start is non-negative and the end positive;
          // otherwise the sticker gets start 0 and end -1.
          if (stickerEntity.startTime >= 0 && stickerEntity.endTime > 0) {
              start = stickerEntity.startTime
              end = stickerEntity.endTime
          }

          // Text takes precedence over GIF: an entry with non-empty extraInfo text gets 15 even if
          // isGif is set, a GIF gets 13, and anything else gets 12.
          val type = when {
              stickerEntity.extraInfo != null && !TextUtils.isEmpty(stickerEntity.extraInfo.text) -> {
                  15
              }
              stickerEntity.isGif -> {
                  13
              }
              else -> {
                  12
              }
          }

          val effect = CoordinateRenderInfo(type, start, end, stickerEntity.path,
              stickerEntity.realDstPoints, 1)

          // This writes hiddenWhenUseCross into the caller's sticker entity, and that same
          // extraInfo object is attached to the effect.
          if (stickerEntity.extraInfo != null) {
              stickerEntity.extraInfo.hidden = hiddenWhenUseCross
          }
          effect.setExtraInfo(stickerEntity.extraInfo)
          renderList.add(effect)
      }

      return renderList
  }

  /**
   * Returns null when the entity or its stitchAudio is missing; otherwise the silence audio
   * duration serves as both the segment end and the trim end, e.g. 8000 gives 0..8000 trimmed to
   * 0..8000.
   */
  fun buildStitchBgm(entity: SSZStitchAudioEntity?): AudioSegment? {
      if (entity?.stitchAudio == null) {
          return null
      }

      var result: AudioSegment? = null
      val audio = entity.stitchAudio
      if (audio != null) {
          val musicPath = audio.silenceAudioPath
          val duration = audio.silenceAudioDuration
          val audioSegment = AudioSegment(musicPath, 0, duration, 0, audio.silenceAudioDuration)

          audioSegment.volume = audio.loudness
          result = audioSegment
      }

      return result
  }

  /**
   * Get current voice over segments based on EditPageModel
   */
  fun buildVoiceOverFromModel(model: EditPageModel?): List<AudioSegment> {
      return buildVoiceOverData(model?.getVoiceoverList())
  }

  /**
   * Convert voice over data list to audio segments
   *
   * This method converts each SSZMediaVoiceoverData object in the input list to an AudioSegment
   *
   * @param voiceoverList The list of SSZMediaVoiceoverData objects to be converted.
   *                      This list can be null, in which case an empty list will be returned.
   * @return A list of AudioSegment objects representing the converted voice over data.
   *         The order of elements in the list corresponds to the order of elements in the input list.
   */
  fun buildVoiceOverData(voiceoverList: List<SSZMediaVoiceoverData>?): List<AudioSegment> {
      // Times are passed through unchanged, and one debug line is logged per entry.
      val result = ArrayList<AudioSegment>()
      voiceoverList?.forEach { data ->
          result.add(AudioSegment(data.path, data.startMillTime, data.endMillTime,
                  data.trimStartMillTime, data.trimEndMillTime))
          MediaLog.logDebug("SSZMultDataConverter",
                  " convert2VoiceOverDataList startTime${data.startMillTime} endTime${data.endMillTime}")
      }
      return result
  }

  /**
   * True exactly for 0, 1, 2 and 3; for any other value buildDuetData falls back to its
   * placeholder.
   */
  fun isDuetLayout(duetLayoutType: Int): Boolean {
      return duetLayoutType == 1 ||
          duetLayoutType == 0 ||
          duetLayoutType == 2 ||
          duetLayoutType == 3
  }
}
