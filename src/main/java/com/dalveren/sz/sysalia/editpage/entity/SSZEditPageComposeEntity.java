/*
 * Assembles the model the edit page works from: the list of media clips with durations, trims and
 * sizes, plus music, audio mix, duet, stitch, render size and other data for the session.
 * setMediaData fills it from selected media, spreading a maximum template length evenly across
 * clips and choosing compressed or original files. setTakeMediaData fills it from one captured
 * clip and trims that clip to the template limit. Both end by setting music, which drives the
 * original-sound flags in the shared audio attribute. The query methods then sum durations and
 * check trim state over the media list.
 */
package com.dalveren.sz.sysalia.editpage.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;

import app.lowres.MediaCompressUtil;
import app.ids3.MediaConfigUtil;
import app.featureflags.FeatureFlags;
import app.media.MediaUtils;
import app.log3.MediaLog;
import app.files.ClipUtils;

import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZMediaToolUsage;
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData;
import com.dalveren.sz.sysalia.data.SSZStitchAudioEntity;
import com.dalveren.sz.sysalia.effects.SSZTransitionEffectData;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaRenderEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.entity.SSZCameraFuncInfoEntity;
import com.dalveren.sz.player.bean.MediaDuetEntity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

@Keep
public class SSZEditPageComposeEntity implements Serializable {

    /**
     * Log tag for the debug messages written by setMediaData and setTakeMediaData.
     */
    private static final String TAG = "SSZEditPageComposeEntity";
    /**
     * Fixed so stored compose models stay readable after compatible class changes.
     */
    private static final long serialVersionUID = 355576920640941388L;
    /**
     * 镜头编辑信息
     */
    private SSZCameraFuncInfoEntity cameraEditInfoEntity;
    private String fromSource;
    /**
     * 魔法特效
     */
    private SSZMediaMagicEffectEntity magicEffectEntity;
    private MediaDuetEntity mediaDuetEntity;
    private MediaRenderEntity mediaRenderEntity;
    /**
     * 道具的那些数据
     */
    private SSZMediaToolUsage mediaToolUsage;
    private String userId;

    /**
     * 素材列表实体
     */
    private ArrayList<SSZEditPageMediaEntity> medias = new ArrayList<>();

    /**
     * 旁观voiceover数据
     */
    private List<SSZMediaVoiceoverData> voiceoverList = new ArrayList<>();

    private ArrayList<SSZTransitionEffectData> transitionEffectList = new ArrayList<>();
    /**
     * Final and created with the entity; setMusicInfo and setTakeMediaData write into it directly
     * instead of replacing it.
     */
    private final SSZAudioAttributeEntity audioAttribute = new SSZAudioAttributeEntity();
    /**
     * 画面渲染的宽高，一般通过updateRenderSize函数更新
     */
    private int[] renderSize = new int[]{720, 1280};
    /**
     * setMediaData replaces it with the general config's map; getPassBizMap recreates an empty map
     * if it is null.
     */
    private HashMap<String, Serializable> passBizMap = new HashMap<>();
    /**
     * 拼接音频实体
     */
    private SSZStitchAudioEntity stitchAudioEntity;
    private MusicInfo musicInfo;

    /**
     * Builds one clip entry. Images take maxPicDuration as their length, and videos their own
     * duration. When the whole selection is over the limit and this clip is longer than
     * averageTime, a trim ending at averageTime is attached and marked automatic. The initial
     * window runs from 0 to the shorter of duration and averageTime, even with no trim; e.g. with
     * averageTime 8500, a 3000 ms video gets 0..3000 and a 12000 ms one gets 0..8500.
     */
    private static SSZEditPageMediaEntity createEntity(
            SSZLocalMedia itemMedia,
            double averageTime,
            long maxPicDuration,
            boolean overDuration,
            boolean originalRes
    ) {
        SSZEditPageMediaEntity entity = new SSZEditPageMediaEntity();
        entity.setPictureType(itemMedia.getPictureType());
        // Type is matched by prefix, so any picture type starting with "image" is treated as a
        // still with a fixed duration.
        if (itemMedia.getPictureType().startsWith("image")) {
            entity.setDuration(maxPicDuration);
            if (overDuration && maxPicDuration > averageTime) {
                SSZSingleMediaTrimEntity singleMediaTrimEntity = new SSZSingleMediaTrimEntity();
                singleMediaTrimEntity.setClipRightTime(averageTime);
                entity.setAutoTrim(true);
                entity.setSingleMediaTrimEntity(singleMediaTrimEntity);
            }
        } else {
            entity.setDuration(itemMedia.getDuration());
            if (overDuration && itemMedia.getDuration() > averageTime) {
                SSZSingleMediaTrimEntity singleMediaTrimEntity = new SSZSingleMediaTrimEntity();
                singleMediaTrimEntity.setClipRightTime(averageTime);
                entity.setAutoTrim(true);
                entity.setSingleMediaTrimEntity(singleMediaTrimEntity);
            }
        }

        entity.setInitStartTimeMill(0);
        entity.setInitEndTimeMill(Math.min(entity.getDuration(), averageTime));

        // originalRes picks the file and its dimensions together, so the path always matches the
        // width and height reported.
        if (originalRes) {
            entity.setPath(itemMedia.getPath());
            entity.setVideoWidth(itemMedia.getWidth());
            entity.setVideoHeight(itemMedia.getHeight());
        } else {
            entity.setPath(itemMedia.getCompressPath());
            entity.setVideoWidth(itemMedia.getCompressWidth());
            entity.setVideoHeight(itemMedia.getCompressHeight());
        }
        return entity;
    }

    /**
     * Returns false when the selection is null or empty, or when a clip's required file is absent;
     * entries added before such a failure stay in medias, since the list is cleared first. Order:
     * compute the average for each clip, clear medias, sum durations, add one entry per clip, then
     * copy the config's pass-through map and apply music.
     */
    public static boolean setMediaData(
            ArrayList<SSZLocalMedia> selectList,
            MusicInfo musicInfo,
            String config,
            SSZEditPageComposeEntity composeModel,
            boolean canSetOriginalVolume,
            long maxCreateTemplateDuration,
            long maxPicDuration
    ) {
        //判断是否需要转码
        MediaLog.logDebug(TAG, "setMediaData : maxDuration = "
                + maxCreateTemplateDuration
                + "; minDuration=" + maxPicDuration);
        if (selectList != null && selectList.size() > 0) {
            //这里需要对时间做特殊处理：平均时间要改为按100毫秒的倍数取整
            double tempMaxTime = maxCreateTemplateDuration * 1.0d / 1000;
            // Converts the limit to seconds, divides by the clip count and rounds down to a
            // multiple of 100 ms; e.g. 60000 ms over 7 clips gives 60 / 7 = 8.571, times 10 floors
            // to 85, times 100 is 8500 ms.
            double averageTime = Math
                    .floor(tempMaxTime / selectList.size() * 10) * 100;
            MediaLog.logDebug(TAG, "setMediaData : averageTime = " + averageTime + "; 素材个数 = "
                    + selectList.size());

            composeModel.getMedias().clear();

            //判断所有素材的时长是否超过最大时长限制
            int totalDuration = 0;
            // Each image counts as maxPicDuration. This total decides whether the clips are
            // treated as over the limit and so can be auto-trimmed.
            for (int i = 0; i < selectList.size(); i++) {
                SSZLocalMedia item = selectList.get(i);
                if (item.getPictureType().startsWith("image")) {
                    totalDuration += maxPicDuration;
                } else {
                    totalDuration += item.getDuration();
                }
            }
            for (int i = 0; i < selectList.size(); i++) {
                boolean needOriginalRes = true;
                SSZLocalMedia item = selectList.get(i);
                // A clip that needs video or image compression must use its compressed file; if
                // that path is empty or the file does not exist, the whole call fails.
                if (MediaCompressUtil.needsVideoCompress(item, false)
                        || MediaCompressUtil.needsImageCompress(config, item)) {
                    needOriginalRes = false;
                    if (item != null && !TextUtils.isEmpty(item.getCompressPath())
                            && new File(item.getCompressPath()).exists()) {
                        SSZEditPageMediaEntity entity = createEntity(
                                item,
                                averageTime,
                                maxPicDuration,
                                totalDuration > maxCreateTemplateDuration,
                                false
                        );
                        entity.setVideoWidth(item.getCompressWidth());
                        entity.setVideoHeight(item.getCompressHeight());
                        composeModel.getMedias().add(entity);
                    } else {
                        //不满足条件，退出
                        return false;
                    }
                }

                // Clips that need no compression use their original path, which must exist on
                // disk.
                if (needOriginalRes) {
                    if (item == null || new File(item.getPath()).exists()) {
                        SSZEditPageMediaEntity entity = createEntity(
                                item,
                                averageTime,
                                maxPicDuration,
                                totalDuration > maxCreateTemplateDuration,
                                true
                        );
                        entity.setVideoWidth(item.getWidth());
                        entity.setVideoHeight(item.getHeight());
                        composeModel.getMedias().add(entity);
                    } else {
                        return false;
                    }
                }
            }
            // Runs only after every clip was added, so a failed call leaves passBizMap and music
            // unchanged.
            composeModel.setPassBizMap(MediaConfigUtil.getGeneralConfig(config).getPassBizMap());
            setMusicInfo(canSetOriginalVolume, musicInfo, composeModel);
        } else {
            return false;
        }

        return true;
    }

    /**
     * Always stores musicInfo. Only when canSetOriginalVolume is true are three flags tied to
     * music: with no music, original sound is enabled, kept and adjustable; with music, all three
     * become false. When it is false the flags keep their earlier values.
     */
    private static void setMusicInfo(
            boolean canSetOriginalVolume,
            MusicInfo musicInfo,
            SSZEditPageComposeEntity composeModel
    ) {
        composeModel.setMusicInfo(musicInfo);
        if (canSetOriginalVolume) {
            composeModel.audioAttribute.setCanSetOriginalVolume(musicInfo == null);
            composeModel.audioAttribute.setUseVideoSound(musicInfo == null);
            composeModel.audioAttribute.setKeepVideoSound(musicInfo == null);
        }
    }

    /**
     * Builds a single clip entry from a capture and adds it to the list before its duration is
     * known; the later setters act on the same object already in the list.
     */
    public static void setTakeMediaData(
            SSZTakePageInfoEntity info,
            SSZEditPageComposeEntity composeModel,
            long maxPicDuration,
            long maxTemplateDuration
    ) {
        SSZEditPageMediaEntity entity = new SSZEditPageMediaEntity();
        entity.setPictureType(info.getPictureType());
        entity.setPath(info.getFile());
        entity.setVideoWidth(info.getVideoWidth());
        entity.setVideoHeight(info.getVideoHeight());
        MediaDuetEntity mediaDuetEntity = info.getMediaDuetEntity();
        composeModel.getMedias().add(entity);
        composeModel.setMusicInfo(info.getMusicInfo());
        if (info.getPictureType().startsWith("image")) {
            entity.setDuration(maxPicDuration);
        } else {
            long duration;
            // The feature flag chooses which utility measures the video length; the result feeds
            // the entry, the duet play span and the trim check below.
            if (FeatureFlags.isCrossDurationEnabled()) {
                duration = ClipUtils.INSTANCE.getDurationMs(info.getFile());
                MediaLog.logDebug(TAG, "cross video duration = " + duration);
            } else {
                duration = MediaUtils.getDuration(info.getFile());
                MediaLog.logDebug(TAG, "native video duration = " + duration);
            }
            entity.setDuration(duration);

            // For duets the camera clip takes its render mode from the duet entity, and positions
            // 0 to 3 of its array map onto positionX, positionY, widthInPercent and
            // heightInPercent; the duet's clip window is reset to the full duration.
            if (mediaDuetEntity != null) {
                entity.setRenderMode(mediaDuetEntity.getCameraVideoRenderMode());
                float[] posArr = mediaDuetEntity.getCameraVideoPosition();
                entity.setPositionX(posArr[0]);
                entity.setPositionY(posArr[1]);
                entity.setWidthInPercent(posArr[2]);
                entity.setHeightInPercent(posArr[3]);

                mediaDuetEntity.setDuetVideoPlayDuration(duration);
                mediaDuetEntity.setClipLeftTime(0);
                mediaDuetEntity.setClipRightTime(duration);
            }
        }

        //超过最大时长时自动裁剪
        if (entity.getDuration() > maxTemplateDuration) {
            SSZSingleMediaTrimEntity singleMediaTrimEntity = new SSZSingleMediaTrimEntity();
            singleMediaTrimEntity.setClipRightTime(maxTemplateDuration);
            entity.setAutoTrim(true);
            entity.setSingleMediaTrimEntity(singleMediaTrimEntity);
        }
        entity.setInitStartTimeMill(0);
        entity.setInitEndTimeMill(Math.min(entity.getDuration(), maxTemplateDuration));

        SSZAudioAttributeEntity audioAttributeEntity = composeModel.getAudioAttribute();
        // Runs before the stitch and duet adjustments, so the duet's record-sound setting below
        // overrides the useVideoSound value set here.
        setMusicInfo(info.isCanSetOriginalVolume(), info.getMusicInfo(), composeModel);

        // Camera audio supplies the original volume and the clip's loudness, and stitch audio
        // supplies the stitch volume; either part may be null and is then skipped.
        SSZStitchAudioEntity stitchAudioEntity = info.getStitchAudioEntity();
        if (stitchAudioEntity != null) {
            if (stitchAudioEntity.getCameraAudio() != null) {
                audioAttributeEntity.setOriginalVolume(stitchAudioEntity.getCameraAudio().getVolume());
                entity.setVideoLoudness(stitchAudioEntity.getCameraAudio().getLoudness());
            }

            if (stitchAudioEntity.getStitchAudio() != null) {
                audioAttributeEntity.setStitchVolume(stitchAudioEntity.getStitchAudio().getVolume());
            }
        }
        if (info.getMediaDuetEntity() != null) {
            composeModel.audioAttribute.setUseVideoSound(info.getMediaDuetEntity().isUseRecordSound());
        }
        composeModel.setStitchAudioEntity(info.getStitchAudioEntity());
        composeModel.setMediaDuetEntity(mediaDuetEntity);
        composeModel.setMediaToolUsage(info.getMediaToolUsage());
        composeModel.setCameraEditInfoEntity(info.getCameraFuncInfoEntity());
    }

    /**
     * Restores the default 720x1280 whenever renderSize is null, so getRenderSize and
     * updateRenderSize never see a null array.
     */
    private void checkRenderSize() {
        if (renderSize == null) {
            renderSize = new int[]{720, 1280};
        }
    }

    /**
     * Copies each entry through its clone method. Null or empty medias give an empty list; if
     * cloning fails part-way, the clones made so far are returned instead of an error.
     */
    public List<SSZEditPageMediaEntity> cloneMedias() {
        List<SSZEditPageMediaEntity> entityList = new ArrayList<>();

        try {
            if (medias == null || medias.size() == 0) {
                return new ArrayList<>();
            }
            for (int i = 0; i < medias.size(); i++) {
                entityList.add(medias.get(i).clone());
            }

            return entityList;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return entityList;
        } catch (Throwable throwable) {
            return entityList;
        }
    }

    public HashMap<String, Serializable> getPassBizMap() {
        if (passBizMap == null) {
            passBizMap = new HashMap<>();
        }
        return passBizMap;
    }

    /**
     * Returns the internal array itself, so later updateRenderSize calls show through it and
     * writes to it change this entity.
     */
    public int[] getRenderSize() {
        checkRenderSize();
        return renderSize;
    }

    /**
     * Uses a clip's trimmed span when it has a trim, otherwise its full duration; e.g. a 10000 ms
     * clip trimmed 0..8500 plus an untrimmed 3000 ms clip gives 11500.
     */
    public long getVideoMillisecondDuration() {
        long itemTrimMediaDuration = 0;
        for (SSZEditPageMediaEntity item : medias) {
            SSZSingleMediaTrimEntity singleMediaTrimEntity = item.getSingleMediaTrimEntity();
            if (singleMediaTrimEntity != null) {
                itemTrimMediaDuration += singleMediaTrimEntity.getClipRightTime()
                        - singleMediaTrimEntity.getClipLeftTime();
                continue;
            }
            itemTrimMediaDuration += item.getDuration();
        }
        return itemTrimMediaDuration;
    }

    /**
     * Ignores trims; the same two clips give 13000.
     */
    public long getVideoMillisecondOriginalDuration() {
        long itemTrimMediaDuration = 0;
        for (SSZEditPageMediaEntity item : medias) {
            itemTrimMediaDuration += item.getDuration();
        }
        return itemTrimMediaDuration;
    }

    /**
     * True when any non-null entry was trimmed automatically; null entries are skipped.
     */
    public boolean isAutoTrim() {
        boolean isAutoTrim = false;
        for (SSZEditPageMediaEntity media : medias) {
            if (media != null && media.isAutoTrim()) {
                isAutoTrim = true;
                break;
            }
        }
        return isAutoTrim;
    }

    /**
     * Same scan, using each entry's own trim flag.
     */
    public boolean isTrim() {
        boolean isTrim = false;
        for (SSZEditPageMediaEntity media : medias) {
            if (media != null && media.isTrim()) {
                isTrim = true;
                break;
            }
        }
        return isTrim;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    /**
     * Writes into the existing array in place.
     */
    public void updateRenderSize(int renderWidth, int renderHeight) {
        checkRenderSize();
        renderSize[0] = renderWidth;
        renderSize[1] = renderHeight;
    }

    public SSZAudioAttributeEntity getAudioAttribute() {
        return audioAttribute;
    }

    public SSZCameraFuncInfoEntity getCameraEditInfoEntity() {
        return cameraEditInfoEntity;
    }

    @Nullable
    public String getFromSource() {
        return fromSource;
    }

    @Nullable
    public SSZMediaMagicEffectEntity getMagicEffectEntity() {
        return magicEffectEntity;
    }

    public MediaDuetEntity getMediaDuetEntity() {
        return mediaDuetEntity;
    }

    @Nullable
    public MediaRenderEntity getMediaRenderEntity() {
        return mediaRenderEntity;
    }

    @Nullable
    public SSZMediaToolUsage getMediaToolUsage() {
        return mediaToolUsage;
    }

    /**
     * Returns the live list; setMediaData clears and refills it through this getter.
     */
    public List<SSZEditPageMediaEntity> getMedias() {
        return medias;
    }

    @Nullable
    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    @Nullable
    public SSZStitchAudioEntity getStitchAudioEntity() {
        return stitchAudioEntity;
    }

    public ArrayList<SSZTransitionEffectData> getTransitionEffectList() {
        return transitionEffectList;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    public List<SSZMediaVoiceoverData> getVoiceoverList() {
        return voiceoverList;
    }

    public void setCameraEditInfoEntity(SSZCameraFuncInfoEntity cameraEditInfoEntity) {
        this.cameraEditInfoEntity = cameraEditInfoEntity;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public void setMagicEffectEntity(SSZMediaMagicEffectEntity magicEffectEntity) {
        this.magicEffectEntity = magicEffectEntity;
    }

    public void setMediaDuetEntity(MediaDuetEntity mediaDuetEntity) {
        this.mediaDuetEntity = mediaDuetEntity;
    }

    public void setMediaRenderEntity(MediaRenderEntity mediaRenderEntity) {
        this.mediaRenderEntity = mediaRenderEntity;
    }

    public void setMediaToolUsage(SSZMediaToolUsage mediaToolUsage) {
        this.mediaToolUsage = mediaToolUsage;
    }

    /**
     * Replaces the list reference, so a list returned earlier by getMedias no longer reflects this
     * entity.
     */
    public void setMedias(ArrayList<SSZEditPageMediaEntity> medias) {
        this.medias = medias;
    }

    public void setPassBizMap(HashMap<String, Serializable> passBizMap) {
        this.passBizMap = passBizMap;
    }

    public void setStitchAudioEntity(SSZStitchAudioEntity stitchAudioEntity) {
        this.stitchAudioEntity = stitchAudioEntity;
    }

    public void setTransitionEffectList(ArrayList<SSZTransitionEffectData> transitionEffectList) {
        this.transitionEffectList = transitionEffectList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVoiceoverList(List<SSZMediaVoiceoverData> voiceoverList) {
        this.voiceoverList = voiceoverList;
    }
}
