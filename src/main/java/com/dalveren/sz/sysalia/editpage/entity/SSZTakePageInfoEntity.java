package com.dalveren.sz.sysalia.editpage.entity;

import com.dalveren.sz.player.bean.MediaDuetEntity;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZMediaToolUsage;
import com.dalveren.sz.sysalia.data.SSZStitchAudioEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.entity.SSZCameraFuncInfoEntity;

/**
 * One captured (or template-made) video handed to the multiple edit page
 * (SSZEditPageComposeEntity.setTakeMediaData): the file, its size and type, and what the capture
 * page used (music, duet, stitch, tools, camera functions).
 */
public class SSZTakePageInfoEntity {
    private String file;
    private String pictureType;
    private int videoWidth;
    private int videoHeight;
    private MusicInfo musicInfo;
    private MediaDuetEntity mediaDuetEntity;
    private SSZStitchAudioEntity stitchAudioEntity;
    private SSZMediaToolUsage mediaToolUsage;
    private SSZCameraFuncInfoEntity cameraFuncInfoEntity;
    private boolean canSetOriginalVolume;
    /** Whether the edit page may delete the captured file when it is done with it. */
    private boolean shouldDeleteFile = true;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    public MediaDuetEntity getMediaDuetEntity() {
        return mediaDuetEntity;
    }

    public void setMediaDuetEntity(MediaDuetEntity mediaDuetEntity) {
        this.mediaDuetEntity = mediaDuetEntity;
    }

    public SSZStitchAudioEntity getStitchAudioEntity() {
        return stitchAudioEntity;
    }

    public void setStitchAudioEntity(SSZStitchAudioEntity stitchAudioEntity) {
        this.stitchAudioEntity = stitchAudioEntity;
    }

    public SSZMediaToolUsage getMediaToolUsage() {
        return mediaToolUsage;
    }

    public void setMediaToolUsage(SSZMediaToolUsage mediaToolUsage) {
        this.mediaToolUsage = mediaToolUsage;
    }

    public SSZCameraFuncInfoEntity getCameraFuncInfoEntity() {
        return cameraFuncInfoEntity;
    }

    public void setCameraFuncInfoEntity(SSZCameraFuncInfoEntity cameraFuncInfoEntity) {
        this.cameraFuncInfoEntity = cameraFuncInfoEntity;
    }

    public boolean isCanSetOriginalVolume() {
        return canSetOriginalVolume;
    }

    public void setCanSetOriginalVolume(boolean canSetOriginalVolume) {
        this.canSetOriginalVolume = canSetOriginalVolume;
    }

    public boolean isShouldDeleteFile() {
        return shouldDeleteFile;
    }

    public void setShouldDeleteFile(boolean shouldDeleteFile) {
        this.shouldDeleteFile = shouldDeleteFile;
    }
}
