package com.dalveren.sz.sysalia.data;

import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;

/**
 * The SSZTrimmerEntity values that its callers set and read.
 */
public class SSZTrimmerEntity implements java.io.Serializable {
    private int fromSource;
    private boolean hasTrimmered;
    private boolean libraryTrimmered;
    private String snapshotPath;
    private TrimAudioParams trimAudioParams;
    private TrimVideoParams trimVideoParams;
    private long videoEndTime;
    private long videoStartTime;

    public int getFromSource() {
        return fromSource;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public boolean isHasTrimmered() {
        return hasTrimmered;
    }

    public void setHasTrimmered(boolean hasTrimmered) {
        this.hasTrimmered = hasTrimmered;
    }

    public void setLibraryTrimmered(boolean libraryTrimmered) {
        this.libraryTrimmered = libraryTrimmered;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }

    public TrimAudioParams getTrimAudioParams() {
        return trimAudioParams;
    }

    public void setTrimAudioParams(TrimAudioParams trimAudioParams) {
        this.trimAudioParams = trimAudioParams;
    }

    public TrimVideoParams getTrimVideoParams() {
        return trimVideoParams;
    }

    public void setTrimVideoParams(TrimVideoParams trimVideoParams) {
        this.trimVideoParams = trimVideoParams;
    }

    public long getVideoEndTime() {
        return videoEndTime;
    }

    public long getVideoStartTime() {
        return videoStartTime;
    }
}
