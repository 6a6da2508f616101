package com.dalveren.sz.sysalia.data;

/**
 * The SSZMediaVoiceoverData values that its callers set and read.
 */
public class SSZMediaVoiceoverData {

    private long endMillTime;
    private String path;
    private long startMillTime;
    private long trimEndMillTime;
    private long trimStartMillTime;

    public long getEndMillTime() {
        return endMillTime;
    }

    public String getPath() {
        return path;
    }

    public long getStartMillTime() {
        return startMillTime;
    }

    public long getTrimEndMillTime() {
        return trimEndMillTime;
    }

    public long getTrimStartMillTime() {
        return trimStartMillTime;
    }
}
