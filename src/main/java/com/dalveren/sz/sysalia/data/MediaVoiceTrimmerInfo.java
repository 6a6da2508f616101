/*
 * Describes one voice clip by its file path, a start and end time in milliseconds and whether it
 * is a voice-over, plus a play time that starts as end minus start and can then be overwritten.
 */
package com.dalveren.sz.sysalia.data;

import androidx.annotation.Keep;

@Keep
public class MediaVoiceTrimmerInfo {

    private String path;

    private long startMillTime;

    private long endMillTime;

    private long playTime;

    private boolean isVoiceOver;

    public MediaVoiceTrimmerInfo(String path, boolean isVoiceOver, long startMillTime, long endMillTime) {
        this.path = path;
        this.isVoiceOver = isVoiceOver;
        this.startMillTime = startMillTime;
        this.endMillTime = endMillTime;
        // Play time starts as the span between the two points, e.g. start 2000 and end 5000 give
        // 3000; setPlayTime can later make it differ from that span.
        this.playTime = endMillTime - startMillTime;
    }

    public long getEndMillTime() {
        return endMillTime;
    }

    public String getPath() {
        return path;
    }

    public long getPlayTime() {
        return playTime;
    }

    public long getStartMillTime() {
        return startMillTime;
    }

    public boolean isVoiceOver() {
        return isVoiceOver;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    @Override
    public String toString() {
        return "MediaVoiceTrimmerInfo{" +
                "startMillTime=" + startMillTime +
                ", endMillTime=" + endMillTime +
                ", playTime=" + playTime +
                ", isVoiceOver=" + isVoiceOver +
                ", mPath='" + path + '\'' +
                '}';
    }
}
