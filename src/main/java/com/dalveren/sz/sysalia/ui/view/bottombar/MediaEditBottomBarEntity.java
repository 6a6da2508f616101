package com.dalveren.sz.sysalia.ui.view.bottombar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.io.Serializable;
import android.os.Parcel;
import android.os.Parcelable;
import com.dalveren.sz.sysalia.data.SSZMediaAudioTrackModel;
import com.dalveren.sz.sysalia.data.SSZMediaPageToolUsage;
import com.dalveren.sz.sysalia.data.SSZMediaTemplateUsage;
import com.dalveren.sz.sysalia.data.SSZMediaToolUsage;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaMetaParams;
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickLayerMsg;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaRenderEntity;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.ui.view.bottombar.entity.SSZCameraFuncInfoEntity;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData;
import com.dalveren.sz.sysalia.data.SSZStitchAudioEntity;
import com.dalveren.sz.sysalia.effects.SSZTransitionEffectData;
import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;

/**
 * The MediaEditBottomBarEntity values that its callers set and read.
 */
public class MediaEditBottomBarEntity implements Serializable, Parcelable {
    /** Screens hand the entity on in bundles as a Parcelable; it travels as its Serializable form. */
    public static final Creator<MediaEditBottomBarEntity> CREATOR = new Creator<MediaEditBottomBarEntity>() {
        @Override
        public MediaEditBottomBarEntity createFromParcel(Parcel in) {
            return (MediaEditBottomBarEntity) in.readSerializable();
        }

        @Override
        public MediaEditBottomBarEntity[] newArray(int size) {
            return new MediaEditBottomBarEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    private HashMap<String, SSZMediaAudioTrackModel> audioTrackMap = new HashMap<>();
    private SSZCameraFuncInfoEntity cameraFuncInfoEntity;
    private int cameraSegCount;
    private boolean canSetOriginalVolume;
    private String compressPath;
    private String coverPath;
    private long defaultEndTime;
    private int defaultStartTime;
    private SSZMediaPageToolUsage draftCameraToolUsage;
    private SSZMediaTemplateUsage draftTemplateUsage;
    private String compressCoverPath;
    private long duration;
    private long endClipTime;
    private String fromSource;
    private long id;
    private String jobId;
    private boolean keepVideoSound;
    private String lastSavedTransitionEffectList;
    private SSZMediaMagicEffectEntity magicEffectEntity;
    private MediaMetaParams mediaMetaParams;
    private MediaPickLayerMsg mediaPickLayerMsg;
    private MediaRenderEntity mediaRenderEntity;
    private MusicInfo musicInfo;
    private boolean musicTrimmed;
    private int musicType;
    private float musicVolume;
    private boolean musicVolumeChanged;
    private boolean mute;
    private boolean originalSoundVolumeChanged;
    private String originalVideoAudioPath;
    private HashMap<String, Serializable> passBizMap;
    private String path;
    private String pathMd5;
    private String pictureType = "";
    private int position;
    private long realMusicPlayTime;
    private int solviRioType;
    private long startClipTime;
    private SSZStitchAudioEntity stitchAudioEntity;
    private long templateBeginTime;
    private long templateEndTime;
    private long templatePredefinedTime;
    private ArrayList<SSZTransitionEffectData> transitionEffectList = new ArrayList<>();
    private SSZTrimmerEntity trimmerEntity;
    private int useBeautyState;
    private int useCameraMagicState;
    private int useEditMagicState;
    private int useSpeedState;
    private long useTimerState;
    private long useTimerToPauseState;
    private boolean useVideoSound;
    private int useVoiceoverStateToDB;
    private String userId;
    private int videoBitrate;
    private int videoFps;
    private int videoHeight;
    private long videoInitChooseLeftTime;
    private long videoInitChooseRightTime;
    private long videoInitDuration;
    private long videoMaxDuration;
    private long videoMinDuration;
    private boolean videoMute;
    private int videoWidth;
    /** Read unchecked by the video compress (VideoProcessHelper). */
    private List<SSZMediaVoiceoverData> voiceoverList = new ArrayList<>();
    /** The original sound's volume, 0..1: full until the edit page's volume panel sets it. */
    private float volume = 1.0f;
    private boolean volumeChanged;

    public HashMap<String, SSZMediaAudioTrackModel> getAudioTrackMap() {
        return audioTrackMap;
    }

    public void setCameraFuncInfoEntity(SSZCameraFuncInfoEntity cameraFuncInfoEntity) {
        this.cameraFuncInfoEntity = cameraFuncInfoEntity;
    }

    public int getCameraSegCount() {
        return cameraSegCount;
    }

    public boolean isCanSetOriginalVolume() {
        return canSetOriginalVolume;
    }

    public void setCanSetOriginalVolume(boolean canSetOriginalVolume) {
        this.canSetOriginalVolume = canSetOriginalVolume;
    }

    /** The file a compress reads: the media's pre-compressed copy when one was made, else the media. */
    public String getCompressPath() {
        return compressPath != null && !compressPath.isEmpty() ? compressPath : path;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setDefaultEndTime(long defaultEndTime) {
        this.defaultEndTime = defaultEndTime;
    }

    public void setDefaultStartTime(int defaultStartTime) {
        this.defaultStartTime = defaultStartTime;
    }

    public SSZMediaPageToolUsage getDraftCameraToolUsage() {
        return draftCameraToolUsage;
    }

    public void setDraftCameraToolUsage(SSZMediaPageToolUsage draftCameraToolUsage) {
        this.draftCameraToolUsage = draftCameraToolUsage;
    }

    public SSZMediaTemplateUsage getDraftTemplateUsage() {
        return draftTemplateUsage;
    }

    public void setDraftTemplateUsage(SSZMediaTemplateUsage draftTemplateUsage) {
        this.draftTemplateUsage = draftTemplateUsage;
    }

    public String getCompressCoverPath() {
        return compressCoverPath;
    }

    public void setCompressCoverPath(String compressCoverPath) {
        this.compressCoverPath = compressCoverPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getEndClipTime() {
        return endClipTime;
    }

    public String getFromSource() {
        return fromSource;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public boolean isKeepVideoSound() {
        return keepVideoSound;
    }

    public void setKeepVideoSound(boolean keepVideoSound) {
        this.keepVideoSound = keepVideoSound;
    }

    public String getLastSavedTransitionEffectList() {
        return lastSavedTransitionEffectList;
    }

    public SSZMediaMagicEffectEntity getMagicEffectEntity() {
        return magicEffectEntity;
    }

    public void setMagicEffectEntity(SSZMediaMagicEffectEntity magicEffectEntity) {
        this.magicEffectEntity = magicEffectEntity;
    }

    public void setMediaMetaParams(MediaMetaParams mediaMetaParams) {
        this.mediaMetaParams = mediaMetaParams;
    }

    public MediaMetaParams getMediaMetaParams() {
        return mediaMetaParams;
    }

    public MediaPickLayerMsg getMediaPickLayerMsg() {
        return mediaPickLayerMsg;
    }

    public void setMediaPickLayerMsg(MediaPickLayerMsg mediaPickLayerMsg) {
        this.mediaPickLayerMsg = mediaPickLayerMsg;
    }

    public MediaRenderEntity getMediaRenderEntity() {
        return mediaRenderEntity;
    }

    public void setMediaRenderEntity(MediaRenderEntity mediaRenderEntity) {
        this.mediaRenderEntity = mediaRenderEntity;
    }

    /** The id of the entity's music, null without music. */
    public String getMusicId() {
        return musicInfo == null ? null : musicInfo.musicId;
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    public boolean getMusicTrimmed() {
        return musicTrimmed;
    }

    public void setMusicTrimmed(boolean musicTrimmed) {
        this.musicTrimmed = musicTrimmed;
    }

    public int getMusicType() {
        return musicType;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;
    }

    public boolean isMusicVolumeChanged() {
        return musicVolumeChanged;
    }

    public void setMusicVolumeChanged(boolean musicVolumeChanged) {
        this.musicVolumeChanged = musicVolumeChanged;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isOriginalSoundVolumeChanged() {
        return originalSoundVolumeChanged;
    }

    public String getOriginalVideoAudioPath() {
        return originalVideoAudioPath;
    }

    public void setOriginalVideoAudioPath(String originalVideoAudioPath) {
        this.originalVideoAudioPath = originalVideoAudioPath;
    }

    public void setPassBizMap(HashMap<String, Serializable> passBizMap) {
        this.passBizMap = passBizMap;
    }

    public HashMap<String, Serializable> getPassBizMap() {
        return passBizMap;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathMd5() {
        return pathMd5;
    }

    public void setPathMd5(String pathMd5) {
        this.pathMd5 = pathMd5;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getRealMusicPlayTime() {
        return realMusicPlayTime;
    }

    public int getSolviRioType() {
        return solviRioType;
    }

    public void setSolviRioType(int solviRioType) {
        this.solviRioType = solviRioType;
    }

    public long getStartClipTime() {
        return startClipTime;
    }

    public SSZStitchAudioEntity getStitchAudioEntity() {
        return stitchAudioEntity;
    }

    public long getTemplateBeginTime() {
        return templateBeginTime;
    }

    public long getTemplateEndTime() {
        return templateEndTime;
    }

    public long getTemplatePredefinedTime() {
        return templatePredefinedTime;
    }

    public void setTemplatePredefinedTime(long templatePredefinedTime) {
        this.templatePredefinedTime = templatePredefinedTime;
    }

    public ArrayList<SSZTransitionEffectData> getTransitionEffectList() {
        return transitionEffectList;
    }

    public SSZTrimmerEntity getTrimmerEntity() {
        return trimmerEntity;
    }

    public void setTrimmerEntity(SSZTrimmerEntity trimmerEntity) {
        this.trimmerEntity = trimmerEntity;
    }

    public int getUseBeautyState() {
        return useBeautyState;
    }

    public int getUseCameraMagicState() {
        return useCameraMagicState;
    }

    public int getUseEditMagicState() {
        return useEditMagicState;
    }

    public int getUseSpeedState() {
        return useSpeedState;
    }

    public long getUseTimerState() {
        return useTimerState;
    }

    public long getUseTimerToPauseState() {
        return useTimerToPauseState;
    }

    public boolean isUseVideoSound() {
        return useVideoSound;
    }

    public void setUseVideoSound(boolean useVideoSound) {
        this.useVideoSound = useVideoSound;
    }

    public int getUseVoiceoverStateToDB() {
        return useVoiceoverStateToDB;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public long getVideoInitChooseLeftTime() {
        return videoInitChooseLeftTime;
    }

    public void setVideoInitChooseLeftTime(long videoInitChooseLeftTime) {
        this.videoInitChooseLeftTime = videoInitChooseLeftTime;
    }

    public void setVideoInitChooseRightTime(long videoInitChooseRightTime) {
        this.videoInitChooseRightTime = videoInitChooseRightTime;
    }

    public long getVideoInitDuration() {
        return videoInitDuration;
    }

    public void setVideoInitDuration(long videoInitDuration) {
        this.videoInitDuration = videoInitDuration;
    }

    public long getVideoMaxDuration() {
        return videoMaxDuration;
    }

    public void setVideoMaxDuration(int videoMaxDuration) {
        this.videoMaxDuration = videoMaxDuration;
    }

    public void setVideoMaxDuration(long videoMaxDuration) {
        this.videoMaxDuration = videoMaxDuration;
    }

    public long getVideoMinDuration() {
        return videoMinDuration;
    }

    public void setVideoMinDuration(int videoMinDuration) {
        this.videoMinDuration = videoMinDuration;
    }

    public void setVideoMinDuration(long videoMinDuration) {
        this.videoMinDuration = videoMinDuration;
    }

    public boolean isVideoMute() {
        return videoMute;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public List<SSZMediaVoiceoverData> getVoiceoverList() {
        return voiceoverList;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public boolean isVolumeChanged() {
        return volumeChanged;
    }

    public void setVolumeChanged(boolean volumeChanged) {
        this.volumeChanged = volumeChanged;
    }

    private int renderWidth;
    private int renderHeight;

    /**
     * The render size, once set, stands before the video's own size.
     */
    public void setRenderSize(int width, int height) {
        this.renderWidth = width;
        this.renderHeight = height;
    }

    public int calculateAndGetVideoWidth() {
        return renderWidth > 0 ? renderWidth : videoWidth;
    }

    public int calculateAndGetVideoHeight() {
        return renderHeight > 0 ? renderHeight : videoHeight;
    }

    public int[] getRenderSize() {
        return new int[]{renderWidth, renderHeight};
    }

    public String getUserId() {
        return userId;
    }

    public void setStitchAudioEntity(SSZStitchAudioEntity stitchAudioEntity) {
        this.stitchAudioEntity = stitchAudioEntity;
    }

    public void setTransitionEffectList(ArrayList<SSZTransitionEffectData> transitionEffectList) {
        this.transitionEffectList = transitionEffectList;
    }

    public void setVoiceoverList(List<SSZMediaVoiceoverData> voiceoverList) {
        this.voiceoverList = voiceoverList;
    }
}
