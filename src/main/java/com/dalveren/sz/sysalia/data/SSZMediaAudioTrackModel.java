package com.dalveren.sz.sysalia.data;

/**
 * The SSZMediaAudioTrackModel values that its callers set and read.
 */
public class SSZMediaAudioTrackModel {

    private int audioBitRate;
    private int ret;

    public void setAudioBitRate(int audioBitRate) {
        this.audioBitRate = audioBitRate;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}
