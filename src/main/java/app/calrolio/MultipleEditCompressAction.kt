/*
 * Finishes an edit job for the first media in the cached compose entity: it picks image or video
 * handling by the media's type prefix, builds a result file from the copied image or generated
 * video cover, and then completes the job. compressMedia sets the music type first and then starts
 * the asynchronous image copy or cover generation, and both callbacks end in
 * onCompressCoverCompleted. That method builds the tool-usage event and stores compress data, then
 * either lets the job intercept, finishes without closing the page for process type 3, or closes
 * the page and runs the compress task. Everything is keyed by jobId through EditPageDataCache,
 * MediaConfigUtil, SSZMediaManager and CompressManager.
 */
package app.calrolio

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.SparseArray
import app.compress.CompressManager
import app.ids.ActivityStack
import app.ids3.MediaConfigUtil
import app.log3.MediaLog
import app.media.edit.ComposeEntityMediaInfo
import app.pageedit.EditPageDataCache
import com.dalveren.sz.sysalia.SysaLiaSupportLibrary
import com.dalveren.sz.sysalia.SSZMediaManager
import com.dalveren.sz.sysalia.config.SSZMediaMagicModel
import com.dalveren.sz.sysalia.data.SSZMediaDataTransmissionModel
import com.dalveren.sz.sysalia.data.SSZMediaEditPageModel
import com.dalveren.sz.sysalia.data.SSZMediaPageToolUsage
import com.dalveren.sz.sysalia.data.SSZMediaResultFile
import com.dalveren.sz.sysalia.data.SSZMediaToolUsage
import com.dalveren.sz.sysalia.data.SSZMultiVideoToolTrack
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageMediaEntity
import com.dalveren.sz.sysalia.external.event.SSZMediaPageToolUsageEvent
import com.dalveren.sz.sysalia.mediautils.utils.GsonUtils
import com.dalveren.sz.sysalia.ui.uti.compress.SSZMediaCompressModel
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickEditViewManager
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity
import image.file.ImageCopyHelper
import media.cover.VideoCoverHelper
import java.util.ArrayList
import java.util.LinkedHashSet

/**
 * Finishing action of the edit page: compresses the first media, produces its cover and hands the result back.
 */
class MultipleEditCompressAction(jobId: String, compressCoverCallBack: CompressCallback?) : CompressCoverTask(jobId, compressCoverCallBack) {

  companion object {
    private const val TAG = "SSZMultipleEditCompressAction"
  }

  override fun compressMedia() {
    // If no entity is cached for jobId, this returns without calling notifyResult or notifyFailed,
    // so callers get no callback.
    val composeEntity = EditPageDataCache.getInstanceLazy()
        .getEntity(jobId)
    if (composeEntity == null) return
    // Only the first media is processed, and the code assumes at least one exists and that it is
    // an SSZEditPageMediaEntity; otherwise the index or the cast throws.
    val mediaEntity = composeEntity.medias[0] as SSZEditPageMediaEntity

    // The music type must be set before compression starts, so the compose entity passed to the
    // helpers already carries it.
    applyMusicType(composeEntity)
    if (mediaEntity.pictureType.startsWith("image")) {
      //编辑图片编辑后的压缩
      compressImage(0, composeEntity, mediaEntity)
    } else if (mediaEntity.pictureType.startsWith("video")) {
      compressVideo(0, composeEntity, mediaEntity)
    } else {
      MediaLog.logInfo(TAG, "压缩资源格式不支持")
      notifyResult(false)
      notifyFailed()
    }
  }

  /**
   * The music type comes from the selected music's own type. With no music selected, it is set to
   * 3 only when the job's music config supports audio splitting, and otherwise it is left
   * unchanged.
   */
  fun applyMusicType(composeEntity: SSZEditPageComposeEntity) {
    val musicConfig = MediaConfigUtil.getMusicConfig(jobId)
    if (composeEntity.musicInfo != null) {
      composeEntity.audioAttribute.setMusicType(composeEntity.musicInfo!!.type)
    } else {
      if (musicConfig.isSupportSpliteAudio) {
        composeEntity.audioAttribute.setMusicType(3)
      }
    }
  }

  /**
   * Both compress callbacks end here, and a null result file (empty output path) or a missing top
   * activity ends in notifyFailed.
   */
  fun onCompressCoverCompleted(originalPath: SSZMediaResultFile?, composeEntity: SSZEditPageComposeEntity?) {
    MediaLog.logDebug(TAG, "doCompressCoverCompleted mediaResultFile: $originalPath")
    val activity = ActivityStack.getInstance().topActivity
    if (originalPath == null || activity == null) {
      MediaLog.logDebug(TAG, "doCompressCoverCompleted mediaResultFile null || activity == null")
      notifyFailed()
      return
    }
    // Building the event also reports it to the job through mediaDidReceivePageTrackEvent, so this
    // happens on every branch below.
    val pageToolUsageEvent = buildPageToolUsageEvent()
    val ssMediaJob = SSZMediaManager.getInstance().getJob(jobId)
    val mediaResult = SSZMediaEditPageModel(null, pageToolUsageEvent)
    val mediaResultDatas = SparseArray<SSZMediaResultFile>()
    mediaResultDatas.put(0, originalPath)
    mediaResult.setMediaResultDatas(jobId, mediaResultDatas)
    // The compress data is stored before branching so that CompressManager.createCompressTask in
    // closePageAndComplete can find it for this jobId.
    CompressManager.putCompressData(jobId, SSZMediaCompressModel(1, composeEntity))
    // When the job intercepts, it only receives the result: notifyResult is not called, and the
    // page is not closed or compressed here.
    if (ssMediaJob != null && ssMediaJob.shouldInterceptMediaOperation(
            activity,
            2001,
            mediaResult
        )
    ) {
      ssMediaJob.mediaDidCompleteFromPage(mediaResult.mediaResult)
      return
    } else if (ssMediaJob != null && MediaConfigUtil.getGlobalConfig(jobId).exportConfig.processType == 3) {
      MediaLog.logInfo(TAG, "doCompressCoverCompleted SSZMediaProcessType.UPLOAD_CUSTOMIZE")
      notifyResult(false)
      val callback = MediaConfigUtil.getMediaEditPageCallBack(jobId)
      ssMediaJob.mediaDidCompleteFromPage(mediaResult.mediaResult)
      MediaLog.logInfo(TAG, "doCompressCoverCompleted: callback: $callback")
      callback?.onToolUsage(activity, jobId, null, pageToolUsageEvent)
      return
    }
    closePageAndComplete(mediaResult)
  }

  /**
   * 关闭编辑页、开启压缩、将data回传给调用方
   * @param mediaResult
   */
  fun closePageAndComplete(mediaResult: SSZMediaEditPageModel) {
    MediaLog.logDebug(TAG, "closePageAndCompressTask")
    notifyResult(false)
    // Unlike onCompressCoverCompleted, this does not check the top activity for null.
    val activity = ActivityStack.getInstance().topActivity
    val intent = Intent()
    intent.putExtra("media_select_result_data", GsonUtils.toJsonDefault(mediaResult.mediaResult))
    // The result is set before finish() so that it reaches the calling activity under the
    // "media_select_result_data" extra as JSON.
    activity.setResult(Activity.RESULT_OK, intent)
    activity.finish()
    val ssMediaJob = SSZMediaManager.getInstance().getJob(jobId)
    ssMediaJob?.mediaDidCompleteFromPage(mediaResult.mediaResult)
    // The result has already been delivered at this point, so a null compress task only triggers
    // notifyFailed afterwards.
    val compressTask = CompressManager.createCompressTask(jobId)
    if (compressTask != null) {
      compressTask.execute()
    } else {
      notifyFailed()
    }
  }

  fun compressImage(index: Int, composeEntity: SSZEditPageComposeEntity, mediaEntity: SSZEditPageMediaEntity) {
    ImageCopyHelper.copyImage(
        SysaLiaSupportLibrary.get().applicationContext,
        index,
        ComposeEntityMediaInfo(jobId, composeEntity)
    ) { index: Int, file: String?, coverFilePath: String?, coverTimestampMillis: Long, resultCode: Int ->
      MediaLog.logDebug(
          TAG, "index: $index, file: $file, coverFilePath: $coverFilePath, coverTimestampMillis: $coverTimestampMillis, resultCode: $resultCode"
      )
      var mediaResultFile: SSZMediaResultFile? = null
      // For images, only the copied file path is required, and it also serves as the cover URI;
      // coverFilePath is not used.
      if (!TextUtils.isEmpty(file)) {
        mediaResultFile = SSZMediaResultFile()
        mediaResultFile.sourceIndex = index
        mediaResultFile.isVideo = false
        mediaEntity.compressCoverPath = file
        mediaResultFile.videoCoverOriginalUri = file
        mediaEntity.compressCoverPath = file
        mediaResultFile.videoCoverTimestampMillis = coverTimestampMillis
        mediaResultFile.videoDuration = composeEntity.videoMillisecondDuration
        // originalPath keeps the media's source path, while the copied file appears only as the
        // cover URI and compressCoverPath.
        mediaResultFile.originalPath = mediaEntity.getPath()
      }
      onCompressCoverCompleted(mediaResultFile, composeEntity)
    }
  }

  fun compressVideo(index: Int, composeEntity: SSZEditPageComposeEntity, mediaEntity: SSZEditPageMediaEntity) {
    VideoCoverHelper.getInstance().generateCover(
        SysaLiaSupportLibrary.get().applicationContext,
        index,
        ComposeEntityMediaInfo(jobId, composeEntity),
        jobId
    ) { index: Int, file: String?, coverFilePath: String?, coverTimestampMillis: Long, resultCode: Int ->
      MediaLog.logDebug(
          TAG, "index: $index, file: $file, coverFilePath: $coverFilePath, coverTimestampMillis: $coverTimestampMillis, resultCode: $resultCode"
      )
      var mediaResultFile: SSZMediaResultFile? = null
      // Videos need both an output file and a cover path; if either is empty, the result stays
      // null and the flow fails downstream.
      if (!TextUtils.isEmpty(file) && !TextUtils.isEmpty(coverFilePath)) {
        mediaResultFile = SSZMediaResultFile()
        mediaResultFile.sourceIndex = index
        mediaResultFile.isVideo = true
        mediaEntity.compressCoverPath = coverFilePath
        // The generated cover, not the output file, becomes the cover URI and the media's
        // compressCoverPath.
        mediaResultFile.videoCoverOriginalUri = coverFilePath
        mediaResultFile.videoCoverTimestampMillis = coverTimestampMillis
        mediaResultFile.videoDuration = composeEntity.videoMillisecondDuration
        mediaResultFile.originalPath = mediaEntity.getPath()
      }
      onCompressCoverCompleted(mediaResultFile, composeEntity)
    }
  }

  /**
   * Returns null only when usage is null; otherwise it returns a list, possibly empty. The
   * LinkedHashSet drops duplicates and keeps first-seen order, so magic tags ["a","b"] followed by
   * template tags ["b","c"] give ["a","b","c"].
   */
  fun collectHashTags(mediaToolUsage: SSZMediaToolUsage?, composeEntity: SSZEditPageComposeEntity): MutableList<String>? {
    val mediaToolUsage = mediaToolUsage ?: return null
    val hashTagSet: MutableSet<String> = LinkedHashSet()

    //魔法的hashtag
    if (mediaToolUsage.camera?.usedMagicModels != null) {
      for (magicModel in mediaToolUsage.camera.usedMagicModels) {
        if (magicModel.hashTags != null) {
          hashTagSet.addAll(magicModel.hashTags)
        }
      }
    }
    //模板的hashtag
    if (mediaToolUsage.template != null && mediaToolUsage.template.hashTags != null) {
      hashTagSet.addAll(mediaToolUsage.template.hashTags)
    }
    //可能使用多次音乐，编辑页内的音乐hashtag
    var existMusicInfoInEditPage = false
    if (mediaToolUsage.edit != null) {
      for (pageToolUsage in mediaToolUsage.edit) {
        if (pageToolUsage.lastUsedMusicInfo != null) {
          if (pageToolUsage.lastUsedMusicInfo.hashTags != null) {
            existMusicInfoInEditPage = true
            hashTagSet.addAll(pageToolUsage.lastUsedMusicInfo.hashTags)
          }
        }
      }
    }
    //如果编辑页内没有使用过音乐，再使用拍摄的hashtag
    if (!existMusicInfoInEditPage) {
      if (mediaToolUsage.camera?.lastUsedMusicInfo != null) {
        if (mediaToolUsage.camera.lastUsedMusicInfo.hashTags != null) {
          if (composeEntity.musicInfo != null) {
            hashTagSet.addAll(mediaToolUsage.camera.lastUsedMusicInfo.hashTags)
          }
        }
      }
    }
    for (s in hashTagSet) {
      MediaLog.logDebug(TAG, "bindhashtag hashtag = $s")
    }
    if (hashTagSet.size == 0) {
      MediaLog.logDebug(TAG, "bindhashtag no hashtag")
    }


    return ArrayList(hashTagSet)
  }

  fun buildPageToolUsageEvent(): SSZMediaPageToolUsageEvent {

    val pageToolUsageEvent = SSZMediaPageToolUsageEvent(jobId)
    // When no entity is cached, the event is returned with only its jobId, without usage, track
    // data or hashtags, and the job is not notified.
    var entityCache = EditPageDataCache.getInstanceLazy()
        .getEntity(jobId)
    var mediaToolUsage = entityCache?.mediaToolUsage
    if (mediaToolUsage == null) {
      mediaToolUsage = SSZMediaToolUsage()
    }
    if (entityCache != null) {
      // The job's usage gets a single new edit entry, which replaces any edit list it held before.
      val usageList = mutableListOf<SSZMediaPageToolUsage>()
      val editPageToolUsages = SSZMediaPageToolUsage()
      //魔法的使用状况
      val mediaMagicModels: MutableList<SSZMediaMagicModel> = ArrayList()
      if (entityCache.magicEffectEntity != null) {
        val seenEffectIds: MutableList<String> = ArrayList()
        seenEffectIds.add(entityCache.magicEffectEntity!!.uuid)
        editPageToolUsages.setMagic(seenEffectIds)
        editPageToolUsages.setLastUsedMagicModel(entityCache.magicEffectEntity!!.mediaMagicModel)
        mediaMagicModels.add(entityCache.magicEffectEntity!!.mediaMagicModel)
      }
      editPageToolUsages.setUsedMagicModels(mediaMagicModels)

      // Music is recorded as edit-page usage only when it was picked on the edit page
      // ("media_edit"); this entry is what collectHashTags checks first.
      if (entityCache.musicInfo != null && "media_edit" == entityCache.musicInfo!!.fromSource) {
        editPageToolUsages.lastUsedMusicInfo = entityCache.musicInfo
      }
      if (entityCache.mediaRenderEntity != null && entityCache.mediaRenderEntity!!.stickerCompressEntityList.size > 0) {
        val stickerList = ArrayList<String>()
        val stickerCompressEntityList = ArrayList<StickerCompressEntity>()
        for (stickerCompressEntity in entityCache.mediaRenderEntity!!.stickerCompressEntityList) {
          if (stickerCompressEntity == null) continue
          else {
            // A sticker with text only marks text usage, and its sticker ID is not listed; only
            // stickers without text add their ID. Every non-null sticker goes into the info list.
            if (!TextUtils.isEmpty(stickerCompressEntity.getText())) {
              editPageToolUsages.setText(1)
            } else if (!TextUtils.isEmpty(stickerCompressEntity.getStickerId())) {
              stickerList.add(stickerCompressEntity.getStickerId())
            }
            stickerCompressEntityList.add(stickerCompressEntity)
          }
        }
        editPageToolUsages.setSticker(stickerList)
        editPageToolUsages.setStickerInfoList(stickerCompressEntityList)
      }
      editPageToolUsages.setTransitionEffects(MediaPickEditViewManager.getTransitionEffectIds(entityCache.transitionEffectList))
      usageList.add(editPageToolUsages)
      // The edit list must be set before track data and hashtags are computed below, because both
      // read it from mediaToolUsage.
      mediaToolUsage.setEdit(usageList)
      val ssMediaJob = SSZMediaManager.getInstance().getJob(jobId)

      pageToolUsageEvent.mediaToolUsage = mediaToolUsage
      // 多片段上报
      pageToolUsageEvent.setTrackDataInfo(SSZMultiVideoToolTrack.makeUsageJson(jobId, mediaToolUsage))
      /*
      获取 hashTags
       */
      val mediaDataTransmissionModel = SSZMediaDataTransmissionModel()
      mediaDataTransmissionModel.setHashTags(collectHashTags(mediaToolUsage, entityCache))
      pageToolUsageEvent.setmMediaDataTransmissionModel(mediaDataTransmissionModel)
      ssMediaJob?.mediaDidReceivePageTrackEvent(
          2001,
          pageToolUsageEvent
      )
    }
    return pageToolUsageEvent
  }
}
