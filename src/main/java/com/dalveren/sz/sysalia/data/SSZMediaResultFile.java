package com.dalveren.sz.sysalia.data;

/**
 * The SSZMediaResultFile values that its callers set and read.
 */
public class SSZMediaResultFile {

    public Object originalVideoAudioBitRate;
    public Object originalVideoAudioDuration;
    public Object originalVideoAudioPath;
    public Object videoDuration;
}
