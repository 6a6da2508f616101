package com.dalveren.sz.sysalia.data;

/**
 * The SSZMediaVoiceoverData values that its callers set and read.
 */
public class SSZMediaVoiceoverData implements java.io.Serializable {

    private long endMillTime;
    private String path;
    private long startMillTime;
    private long trimEndMillTime;
    private long trimStartMillTime;

    public SSZMediaVoiceoverData() {
    }

    public SSZMediaVoiceoverData(String path) {
        this.path = path;
    }

    /** A recording at start..end (ms on the video's timeline). */
    public SSZMediaVoiceoverData(String path, long startMillTime, long endMillTime) {
        this.path = path;
        setRange(startMillTime, endMillTime);
    }

    /** Where the voice-over stands on the video's timeline, in ms. */
    public void setRange(long startMillTime, long endMillTime) {
        this.startMillTime = startMillTime;
        this.endMillTime = endMillTime;
    }

    /** The part of the recording that is played, in ms from its start. */
    public void setTrim(long trimStartMillTime, long trimEndMillTime) {
        this.trimStartMillTime = trimStartMillTime;
        this.trimEndMillTime = trimEndMillTime;
    }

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
