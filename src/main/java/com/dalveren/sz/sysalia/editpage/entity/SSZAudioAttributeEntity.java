/*
 * Holds the audio settings of an edit session: volumes for each source, a voice effect type, a
 * music type and flags for whether original sound is used, kept or adjustable. It is a plain
 * serializable bean with no validation, and its setters store values as given.
 * SSZEditPageComposeEntity owns one instance. Its setMusicInfo sets the three original-sound
 * flags, and its setTakeMediaData copies camera and stitch volumes from a stitch audio entity.
 */
package com.dalveren.sz.sysalia.editpage.entity;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SSZAudioAttributeEntity implements Serializable {
    /**
     * Fixed so that serialized copies stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -3939826100951581168L;
    /**
     * 原声的静音状态
     */
    private boolean mute = false;
    /**
     * Exposed through getVoiceEffectType and setVoiceEffectType rather than through accessors
     * named after the field.
     */
    private int solviRioType = 0;
    /**
     * All four volumes start at 1.0f; no setter clamps or checks the range.
     */
    private float originalVolume = 1.0f;
    private float bgmVolume = 1.0f;
    private float stitchVolume = 1.0f;

    private float duetVolume = 1.0f;
    /**
     * 是否启用原声
     */
    private boolean useVideoSound = true;
    /**
     * Starts at the int default 0; no constants for its values are defined here.
     */
    private int musicType;
    /**
     * 是否保留原声
     */
    private boolean keepVideoSound = true;
    /**
     * 是否设置原声（true是能设置，false是不能设置）
     */
    private boolean canSetOriginalVolume = true;

    /*被调整过音量*/
    private boolean originalVolumeChanged = false;
    /**
     * Like originalVolumeChanged, this flag is only stored; nothing here sets it when bgmVolume
     * changes, so callers must update both.
     */
    private boolean bgmVolumeChanged = false;
    /**
     * setTakeMediaData copies the duet's record-sound flag into useVideoSound, not into this
     * field.
     */
    private boolean useRecordSound = true;


    public float getBgmVolume() {
        return bgmVolume;
    }

    public float getDuetVolume() {
        return duetVolume;
    }

    public int getMusicType() {
        return musicType;
    }

    public float getOriginalVolume() {
        return originalVolume;
    }

    public float getStitchVolume() {
        return stitchVolume;
    }

    public int getVoiceEffectType() {
        return solviRioType;
    }


    public boolean isBgmVolumeChanged() {
        return bgmVolumeChanged;
    }

    public boolean isCanSetOriginalVolume() {
        return canSetOriginalVolume;
    }

    public boolean isKeepVideoSound() {
        return keepVideoSound;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isOriginalVolumeChanged() {
        return originalVolumeChanged;
    }

    public boolean isUseRecordSound() {
        return useRecordSound;
    }

    public boolean isUseVideoSound() {
        return useVideoSound;
    }


    public void setBgmVolume(float bgmVolume) {
        this.bgmVolume = bgmVolume;
    }

    public void setBgmVolumeChanged(boolean bgmVolumeChanged) {
        this.bgmVolumeChanged = bgmVolumeChanged;
    }


    public void setCanSetOriginalVolume(boolean canSetOriginalVolume) {
        this.canSetOriginalVolume = canSetOriginalVolume;
    }

    public void setDuetVolume(float duetVolume) {
        this.duetVolume = duetVolume;
    }

    public void setKeepVideoSound(boolean keepVideoSound) {
        this.keepVideoSound = keepVideoSound;
    }

    public void setMusicType(int musicType) {
        this.musicType = musicType;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setOriginalVolume(float originalVolume) {
        this.originalVolume = originalVolume;
    }

    public void setOriginalVolumeChanged(boolean originalVolumeChanged) {
        this.originalVolumeChanged = originalVolumeChanged;
    }

    public void setStitchVolume(float stitchVolume) {
        this.stitchVolume = stitchVolume;
    }

    public void setUseRecordSound(boolean useRecordSound) {
        this.useRecordSound = useRecordSound;
    }

    public void setUseVideoSound(boolean useVideoSound) {
        this.useVideoSound = useVideoSound;
    }

    public void setVoiceEffectType(int solviRioType) {
        this.solviRioType = solviRioType;
    }
}
