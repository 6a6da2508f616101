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

    /** The range and trim saved by stash() while the voice-over page edits them (start, end, trim start, trim end). */
    private transient long[] stashed;

    /** Saves the current range and trim, so that pop() can restore them. */
    public void stash() {
        stashed = new long[]{startMillTime, endMillTime, trimStartMillTime, trimEndMillTime};
    }

    /** Keeps the edited range and trim: the saved ones are dropped. */
    public void apply() {
        stashed = null;
    }

    /** Restores the range and trim saved by stash(); without a stash nothing changes. */
    public void pop() {
        if (stashed != null) {
            startMillTime = stashed[0];
            endMillTime = stashed[1];
            trimStartMillTime = stashed[2];
            trimEndMillTime = stashed[3];
            stashed = null;
        }
    }
}
