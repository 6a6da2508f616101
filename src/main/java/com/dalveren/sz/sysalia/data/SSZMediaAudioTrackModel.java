package com.dalveren.sz.sysalia.data;

/**
 * One audio track of an export (original, music, voice-over or compressed): its file, duration
 * (ms), bitrate and the extraction's result code (0 done, -1 not extracted).
 */
public class SSZMediaAudioTrackModel {

    public String audioPath;
    public long audioDuration;
    public int audioBitRate;
    public int ret;

    public SSZMediaAudioTrackModel() {
    }

    public SSZMediaAudioTrackModel(String audioPath, long audioDuration) {
        this.audioPath = audioPath;
        this.audioDuration = audioDuration;
    }

    public void setAudioBitRate(int audioBitRate) {
        this.audioBitRate = audioBitRate;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
