/*
 * Mutable state for a camera capture session. It holds the save folder, the allowed duration
 * limits, magic-effect choice, beauty settings, recorded video and audio lengths, background
 * music, recording progress flags and timestamps, shoot and capture modes, playback speed and
 * timer options. The constructor fixes only the folder and the duration limits. Every other value
 * keeps its Java default (false, 0, 0f or null) until its setter is called. Apart from
 * setDuration, which clamps negatives to 0, the accessors store and return values as given, and
 * the getters hand out the stored objects themselves.
 */
package com.dalveren.sz.sysalia.data;

import androidx.annotation.Keep;

import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;

import java.util.List;

/**
 * <p>定义拍照Fragment数据实体类
 */
@Keep
public class CameraData {

    /**
     * 保存路径(不包含保存文件的名称)
     * Save path (without save file name)
     */
    private String filePath;

    /**
     * Lower and upper length limits; they are set only through the constructor or the setters, and
     * nothing here compares them or checks their order.
     */
    private long minDuration;

    private long maxDuration;

    /**
     * Explicitly false; this matches the default a boolean field would get anyway.
     */
    private boolean existHuman = false;

    private SSZMediaMagicModel magicModel;

    private SSZMediaMagicEffectEntity magicEntity;

    /**
     * Stored separately from magicModel and magicEntity; no setter keeps the three in step.
     */
    private String magicId;
    /**
     * 美颜类型
     */
    private String beautyType;

    /**
     * 美颜百分比
     */
    private List<SSZMEBeautyInfoItem> beautyPct;

    /**
     * 视频拍摄时长(单位：微秒)
     */
    private long videoMicroDuration;
    /**
     * 音频拍摄时长(单位：微秒)
     */
    private long audioMicroDuration;
    /**
     * 音乐Model
     */
    private MusicInfo musicInfo;

    /**
     * 录制开关
     */
    private boolean isRecordCompleted;

    /**
     * 录制开始的时间戳
     */
    private long startRecordTimeStamp;

    /**
     * 视频播放过的进度（ms）
     */
    private long videoPlayProgress;

    /***
     * 拍摄动作模式（音频按钮放置的位置）
     */
    private String shootMode;

    /***
     * 视频采集的音频类型（没有音频，背景音乐，原视频音，麦克风回采声）
     */
    private String captureMode;

    /***
     * 视频播放倍速
     */
    private float speed;

    /**
     * Together with timerToPauseUsed and timerToPauseInfo, these are independent values; setting
     * one does not change another.
     */
    private boolean timerUsed;

    private boolean timerToPauseUsed;

    private TimerToPauseInfo timerToPauseInfo;

    /**
     * Only these three values are required; speed, for example, stays 0f until setSpeed is called.
     */
    public CameraData(String filePath, long minDuration, long maxDuration) {
        this.filePath = filePath;
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getMinDuration() {
        return minDuration;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }

    public boolean isExistHuman() {
        return existHuman;
    }

    public void setExistHuman(boolean existHuman) {
        this.existHuman = existHuman;
    }

    public SSZMediaMagicModel getMagicModel() {
        return magicModel;
    }

    public void setMagicModel(SSZMediaMagicModel magicModel) {
        this.magicModel = magicModel;
    }

    public SSZMediaMagicEffectEntity getMagicEntity() {
        return magicEntity;
    }

    public void setMagicEntity(SSZMediaMagicEffectEntity magicEntity) {
        this.magicEntity = magicEntity;
    }

    public String getMagicId() {
        return magicId;
    }

    public void setMagicId(String magicId) {
        this.magicId = magicId;
    }

    public String getBeautyType() {
        return beautyType;
    }

    public void setBeautyType(String beautyType) {
        this.beautyType = beautyType;
    }

    public List<SSZMEBeautyInfoItem> getBeautyPct() {
        return beautyPct;
    }

    /**
     * Stores the caller's list object itself, so later changes to that list show through
     * getBeautyPct.
     */
    public void setBeautyPct(List<SSZMEBeautyInfoItem> beautyPct) {
        this.beautyPct = beautyPct;
    }

    public long getVideoMicroDuration() {
        return videoMicroDuration;
    }

    public void setVideoMicroDuration(long videoMicroDuration) {
        this.videoMicroDuration = videoMicroDuration;
    }

    /**
     * Reads the separate duration field, not videoMicroDuration; it starts at 0 until setDuration
     * is called.
     */
    public long getDuration() {
        return duration;
    }

    /**
     * Negative input is clamped: setDuration(-5) stores 0, while setDuration(3000) stores 3000.
     */
    public void setDuration(long duration) {
        this.duration = Math.max(0, duration);// 长度不能小于0
    }

    /**
     * Declared after its accessors; Java field order has no effect on them.
     */
    private long duration;

    /**
     * Backed by audioMicroDuration, so the value is in microseconds, as that field's comment
     * states.
     */
    public long getAudioDuration() {
        return audioMicroDuration;
    }

    public void setAudioDuration(long audioMicroDuration) {
        this.audioMicroDuration = audioMicroDuration;
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    public boolean isRecordCompleted() {
        return isRecordCompleted;
    }

    /**
     * The field keeps its "is" prefix, while the accessor pair follows the boolean bean style of
     * isRecordCompleted and setRecordCompleted.
     */
    public void setRecordCompleted(boolean recordCompleted) {
        isRecordCompleted = recordCompleted;
    }

    public long getStartRecordTimeStamp() {
        return startRecordTimeStamp;
    }

    public void setStartRecordTimeStamp(long startRecordTimeStamp) {
        this.startRecordTimeStamp = startRecordTimeStamp;
    }

    public long getVideoPlayProgress() {
        return videoPlayProgress;
    }

    public void setVideoPlayProgress(long videoPlayProgress) {
        this.videoPlayProgress = videoPlayProgress;
    }

    public String getShootMode() {
        return shootMode;
    }

    public void setShootMode(String shootMode) {
        this.shootMode = shootMode;
    }

    public String getCaptureMode() {
        return captureMode;
    }

    public void setCaptureMode(String captureMode) {
        this.captureMode = captureMode;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * Stored as given; no range check is made, and a value of 0 is possible if the setter is never
     * called.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public boolean isTimerUsed() {
        return timerUsed;
    }

    public void setTimerUsed(boolean timerUsed) {
        this.timerUsed = timerUsed;
    }

    public boolean isTimerToPauseUsed() {
        return timerToPauseUsed;
    }

    public void setTimerToPauseUsed(boolean timerToPauseUsed) {
        this.timerToPauseUsed = timerToPauseUsed;
    }

    public TimerToPauseInfo getTimerToPauseInfo() {
        return timerToPauseInfo;
    }

    /**
     * Kept independently of timerToPauseUsed; setting the info does not set the flag.
     */
    public void setTimerToPauseInfo(TimerToPauseInfo timerToPauseInfo) {
        this.timerToPauseInfo = timerToPauseInfo;
    }
}
