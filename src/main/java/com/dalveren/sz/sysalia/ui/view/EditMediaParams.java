/*
 * Gathers the settings and media list for the media editor, and turns picked SSZLocalMedia into
 * MediaEditBottomBarEntity items. Each setMediaData overload builds entities through one of three
 * createEntity variants. Every variant copies jobId, minDuration and maxDuration into each entity,
 * so those setters must be called before building. setMusicInfo and setMagicInfo then decorate the
 * entities already in the list, and do nothing while the list has never been created. The class is
 * Serializable and marked @Keep, so it can be passed whole and keeps its members through code
 * shrinking.
 */
package com.dalveren.sz.sysalia.ui.view;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import app.lowres.MediaCompressUtil;
import app.log3.MediaLog;
import app.media.MediaUtils;
import app.ids3.ResourcePathUtils;

import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZMediaToolUsage;
import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.entity.SSZCameraFuncInfoEntity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class EditMediaParams implements Serializable {

  /**
   * Used by two setMediaData overloads and by the template variant. A trimmer is attached only
   * when trimVideoParams is given, and it is marked library-trimmed. A missing
   * SSZCameraFuncInfoEntity is replaced by a new one, so the entity never holds null there.
   */
  private MediaEditBottomBarEntity createEntity(Context context
      , String path
      , String pictureType
      , long duration
      , TrimVideoParams trimVideoParams
      , SSZCameraFuncInfoEntity cameraFuncInfoEntity) {
    MediaEditBottomBarEntity entity = new MediaEditBottomBarEntity();

    entity.setPictureType(pictureType);
    entity.setDuration(duration);
    entity.setPath(path);
    // jobId, minDuration and maxDuration are read at creation time; later setter calls do not
    // reach entities already built.
    entity.setJobId(jobId);

    entity.setVideoMinDuration(minDuration);
    entity.setVideoMaxDuration(maxDuration);
    if (trimVideoParams != null) {
      SSZTrimmerEntity trimmerEntity = new SSZTrimmerEntity();
      trimmerEntity.setTrimVideoParams(trimVideoParams);
      trimmerEntity.setLibraryTrimmered(true);
      entity.setTrimmerEntity(trimmerEntity);
    }
    SSZCameraFuncInfoEntity cameraFuncInfoEntity1 = cameraFuncInfoEntity;
    if (cameraFuncInfoEntity1 == null) {
      cameraFuncInfoEntity1 = new SSZCameraFuncInfoEntity();
    }
    entity.setCameraFuncInfoEntity(cameraFuncInfoEntity1);
    return entity;
  }

  private boolean shouldDeleteFile = true;
  private int type;
  private int processType = 0;

  private int minDuration;

  private int maxDuration;

  private String templateId = "";

  private String stitchId = "";

  private String jobId = "";

  private SSZMediaToolUsage mediaToolUsage;

  private String fromSource;

  /**
   * Created lazily by getMediaArrayList. setMusicInfo and setMagicInfo read the field directly and
   * skip their work while it is null.
   */
  private ArrayList<MediaEditBottomBarEntity> mediaArrayList;

  private String routeSubPageName;

  public void addVideoMediaData(String videoPath, String jobId, long minDuration, long maxDuration) {
    // Empty or null paths are ignored. The duration is read from the file through MediaUtils
    // rather than passed in.
    if (!TextUtils.isEmpty(videoPath)) {
      MediaEditBottomBarEntity mediaData = new MediaEditBottomBarEntity();
      mediaData.setPictureType("video/mp4");
      mediaData.setDuration(MediaUtils.getDuration(videoPath));
      mediaData.setPath(videoPath);
      mediaData.setJobId(jobId);
      mediaData.setVideoMinDuration(minDuration);
      mediaData.setVideoMaxDuration(maxDuration);
      getMediaArrayList().add(mediaData);
    }
  }

  public ArrayList<MediaEditBottomBarEntity> getMediaArrayList() {
    if (mediaArrayList == null) {
      mediaArrayList = new ArrayList<>();
    }
    return mediaArrayList;
  }

  public void setMagicInfo(SSZMediaMagicModel magicItemEntity) {
    if (mediaArrayList != null) {
      for (MediaEditBottomBarEntity entity : mediaArrayList) {
        // Each entity gets its own effect entity, all built from the same model and resource path.
        SSZMediaMagicEffectEntity effectEntity = new SSZMediaMagicEffectEntity(magicItemEntity);
        String folderMagicPath = ResourcePathUtils.getMagicResourcePath(magicItemEntity);
        effectEntity.setMagicPath(folderMagicPath);
        entity.setMagicEffectEntity(effectEntity);
      }
    }
  }

  public void setMediaData(Context context, ArrayList<SSZLocalMedia> mediaList, TrimVideoParams trimVideoParams) {
    // A null or empty list leaves the current entities untouched. Otherwise, getMediaArrayList
    // clears the list and guarantees the field is non-null for the direct adds below.
    if (mediaList != null && mediaList.size() > 0) {
      getMediaArrayList().clear();


      // This one SSZCameraFuncInfoEntity instance is shared by every entity built here.
      SSZCameraFuncInfoEntity cameraFuncInfoEntity = new SSZCameraFuncInfoEntity();
      for (int i = 0; i < mediaList.size(); i++) {
        SSZLocalMedia sszLocalMedia = mediaList.get(i);
        MediaEditBottomBarEntity entity = createEntity(context
            , sszLocalMedia.getPath()
            , sszLocalMedia.getPictureType()
            , sszLocalMedia.getDuration(), trimVideoParams, cameraFuncInfoEntity);
        mediaArrayList.add(entity);
      }
    }
  }

  public void setMusicInfo(MusicInfo musicInfo, boolean useTrim, SSZTrimmerEntity trimmerEntityP) {
    if (mediaArrayList != null) {
      for (MediaEditBottomBarEntity entity : mediaArrayList) {
        // With useTrim, the same MusicInfo object is shared, the video's own sound is kept only
        // when no music is given, and setVolume receives 0 with music and 1 without. Otherwise
        // each entity gets its own clone; if cloning throws, the stack trace is printed and that
        // entity gets null.
        if (useTrim) {
          entity.setCanSetOriginalVolume(musicInfo == null);
          entity.setUseVideoSound(musicInfo == null);
          entity.setKeepVideoSound(musicInfo == null);
          entity.setMusicInfo(musicInfo);
          entity.setVolume(musicInfo != null ? 0f : 1f);
        } else {

          MusicInfo info = null;
          try {
            info = musicInfo != null ? (MusicInfo) musicInfo.clone() : null;
          } catch (Exception e) {
            e.printStackTrace();
          }
          entity.setMusicInfo(info);
        }


        // 同一个裁剪实体在所有素材间共用
        if (trimmerEntityP == null) {
          // The parameter is reassigned on the first pass. When none is given, one new trimmer is
          // created once and then attached to every entity, replacing any trimmer an entity had
          // before.
          trimmerEntityP = new SSZTrimmerEntity();
        }
        SSZTrimmerEntity trimmerEntity = trimmerEntityP;
        // Audio trim parameters are copied onto the shared trimmer for each entity whose music has
        // them, so the last one set remains.
        if (entity.getMusicInfo() != null && entity.getMusicInfo().trimAudioParams != null) {
          trimmerEntity.setTrimAudioParams(entity.getMusicInfo().trimAudioParams);
        }

        entity.setTrimmerEntity(trimmerEntity);
      }
    }
  }

  public boolean isShouldDeleteFile() {
    return shouldDeleteFile;
  }

  public void setShouldDeleteFile(boolean shouldDeleteFile) {
    this.shouldDeleteFile = shouldDeleteFile;
  }

  public String getRouteSubPageName() {
    return routeSubPageName;
  }

  public void setRouteSubPageName(String routeSubPageName) {
    this.routeSubPageName = routeSubPageName;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getProcessType() {
    return processType;
  }

  public void setProcessType(int processType) {
    this.processType = processType;
  }

  /**
   * Returns true only when every item produced an entity. Items that need video or image
   * compression must have an existing compressed file; other items must exist at their original
   * path. The first failure returns false and leaves the entities added for earlier items in the
   * list. A null or empty list returns false without clearing.
   */
  public boolean setMediaData(Context context, ArrayList<SSZLocalMedia> mediaList
      , TrimVideoParams trimVideoParams, TrimAudioParams trimAudioParams) {
    if (mediaList != null && mediaList.size() > 0) {
      getMediaArrayList().clear();


      SSZLocalMedia sszLocalMedia = null;
      for (int i = 0; i < mediaList.size(); i++) {
        sszLocalMedia = mediaList.get(i);
        MediaEditBottomBarEntity entity;

        // An item that needs compression adds only its compressed file, never its original as
        // well; for images the need is also judged by jobId.
        boolean shouldAddOriginalFile = true;
        // 需要压缩时使用压缩后的文件
        if (MediaCompressUtil.needsVideoCompress(sszLocalMedia, false) || MediaCompressUtil.needsImageCompress(jobId, sszLocalMedia)) {
          shouldAddOriginalFile = false;
          if (sszLocalMedia != null && !TextUtils.isEmpty(sszLocalMedia.getCompressPath())
              && new File(sszLocalMedia.getCompressPath()).exists()) {
            entity = createEntity(context, sszLocalMedia.getCompressPath()
                , sszLocalMedia.getPictureType(), sszLocalMedia.getDuration()
                , trimVideoParams, trimAudioParams);
            mediaArrayList.add(entity);
          } else {
            MediaLog.logVerbose("haoming", "需要压缩，却获取压缩后的信息失败");
            return false;
          }
        }

        if (shouldAddOriginalFile) {
          if (sszLocalMedia == null || new File(sszLocalMedia.getPath()).exists()) {
            entity = createEntity(context, sszLocalMedia.getPath()
                , sszLocalMedia.getPictureType(), sszLocalMedia.getDuration()
                , trimVideoParams, trimAudioParams);
            mediaArrayList.add(entity);
          } else {
            return false;
          }
        }
      }

      return true;
    }
    return false;
  }

  /**
   * Unlike the first variant, this one always attaches a trimmer, even when both trim parameters
   * are null, and it records the initial duration and chosen range. Without trim params, a clip of
   * duration 12000 gets initial duration 12000, left time 0 and right time 12000. With trim
   * params, all three values come from trimVideoParams.
   */
  private MediaEditBottomBarEntity createEntity(Context context
      , String path
      , String pictureType
      , long duration
      , TrimVideoParams trimVideoParams, TrimAudioParams
                                                  trimAudioParams) {
    MediaEditBottomBarEntity entity = new MediaEditBottomBarEntity();

    entity.setPictureType(pictureType);
    entity.setDuration(duration);
    entity.setPath(path);
    entity.setJobId(jobId);

    entity.setVideoMinDuration(minDuration);
    entity.setVideoMaxDuration(maxDuration);

    entity.setVideoInitDuration(trimVideoParams == null ? duration : trimVideoParams.getDuration());

    long leftTime = trimVideoParams == null ? 0 : trimVideoParams.getChooseLeftTime();
    long rightTime = trimVideoParams == null ? duration : trimVideoParams.getChooseRightTime();

    entity.setVideoInitChooseLeftTime(leftTime);
    entity.setVideoInitChooseRightTime(rightTime);


    SSZTrimmerEntity trimmerEntity = new SSZTrimmerEntity();
    trimmerEntity.setTrimVideoParams(trimVideoParams);
    trimmerEntity.setTrimAudioParams(trimAudioParams);
    trimmerEntity.setLibraryTrimmered(true);
    entity.setTrimmerEntity(trimmerEntity);

    return entity;
  }

  public void setMusicInfo(MusicInfo musicInfo, boolean useTrim) {
    if (mediaArrayList != null) {
      for (MediaEditBottomBarEntity entity : mediaArrayList) {
        if (useTrim) {
          entity.setCanSetOriginalVolume(musicInfo == null);
          entity.setUseVideoSound(musicInfo == null);
          entity.setKeepVideoSound(musicInfo == null);
          entity.setMusicInfo(musicInfo);
          entity.setVolume(musicInfo != null ? 0f : 1f);
        } else {

          MusicInfo info = null;
          try {
            info = musicInfo != null ? (MusicInfo) musicInfo.clone() : null;
          } catch (Exception e) {
            e.printStackTrace();
          }
          entity.setMusicInfo(info);
        }

        // Unlike the overload that takes a trimmer, each entity keeps its own trimmer, and one is
        // created only where it is missing.
        SSZTrimmerEntity trimmerEntity = entity.getTrimmerEntity();

        if (trimmerEntity == null) {
          trimmerEntity = new SSZTrimmerEntity();
        }

        if (entity.getMusicInfo() != null && entity.getMusicInfo().trimAudioParams != null) {
          trimmerEntity.setTrimAudioParams(entity.getMusicInfo().trimAudioParams);
        }

        entity.setTrimmerEntity(trimmerEntity);
      }
    }
  }

  public void setMediaData(Context context, ArrayList<SSZLocalMedia> mediaList
      , TrimVideoParams trimVideoParams, long[] templatePredefinedTimeArr) {
    // templatePredefinedTimeArr is read at index i for every item, so it needs at least as many
    // entries as mediaList.
    if (mediaList != null && mediaList.size() > 0) {
      getMediaArrayList().clear();

      for (int i = 0; i < mediaList.size(); i++) {
        SSZLocalMedia sszLocalMedia = mediaList.get(i);
        MediaEditBottomBarEntity entity = createEntity(context, sszLocalMedia.getPath()
            , sszLocalMedia.getPictureType()
            , sszLocalMedia.getDuration()
            , trimVideoParams, templatePredefinedTimeArr[i], sszLocalMedia);
        mediaArrayList.add(entity);
      }
    }
  }

  /**
   * Appends without clearing, with duration 0 and no trim parameters. It returns the new entity so
   * the caller can adjust it further.
   */
  public MediaEditBottomBarEntity setMediaData(Context context, String path, String pictureType, SSZCameraFuncInfoEntity sszCameraFuncInfoEntity) {
    MediaEditBottomBarEntity entity = createEntity(context, path
        , pictureType
        , 0, null, sszCameraFuncInfoEntity);
    getMediaArrayList().add(entity);
    return entity;
  }

  private MediaEditBottomBarEntity createEntity(Context context
      , String path
      , String pictureType
      , long duration
      , TrimVideoParams trimVideoParams
      , long templatePredefinedTime
      , SSZLocalMedia sszLocalMedia) {
    // Builds the base entity with a new SSZCameraFuncInfoEntity, then sets the default window from
    // 0 to the predefined time and copies the media id.
    MediaEditBottomBarEntity entity = createEntity(context, path
        , pictureType, duration, trimVideoParams, new SSZCameraFuncInfoEntity());

    entity.setDefaultStartTime(0);
    entity.setDefaultEndTime(templatePredefinedTime);
    entity.setTemplatePredefinedTime(templatePredefinedTime);

    entity.setId(sszLocalMedia.getId());
    return entity;
  }

  public int getMinDuration() {
    return minDuration;
  }

  public void setMinDuration(int minDuration) {
    this.minDuration = minDuration;
  }

  public int getMaxDuration() {
    return maxDuration;
  }

  public void setMaxDuration(int maxDuration) {
    this.maxDuration = maxDuration;
  }

  public String getTemplateId() {
    return templateId;
  }

  public void setTemplateId(String templateId) {
    this.templateId = templateId;
  }

  public String getStitchId() {
    return stitchId;
  }

  public void setStitchId(String stitchId) {
    this.stitchId = stitchId;
  }

  public String getJobId() {
    return jobId;
  }

  public void setJobId(String jobId) {
    this.jobId = jobId;
  }

  public SSZMediaToolUsage getMediaToolUsage() {
    return mediaToolUsage;
  }

  public void setMediaToolUsage(SSZMediaToolUsage mediaToolUsage) {
    this.mediaToolUsage = mediaToolUsage;
  }

  public String getFromSource() {
    return fromSource;
  }

  public void setFromSource(String fromSource) {
    this.fromSource = fromSource;
  }
}
