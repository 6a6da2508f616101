package com.dalveren.sz.sysalia.data;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What a job's compress step reports of the video it works on: its file and size, output width
 * and height, durations (ms), music, source page, the host's pass-through values and the effects
 * used (effectMaps, by key).
 */
public class SSZMediaVideoInfo {
    private String path;
    private int originalFileSize;
    private int videoWidth;
    private int videoHeight;
    private long duration;
    private long trimmerDuration;
    /** The picked music, a MusicInfo (held untyped: MusicInfo waits with the editor set, this class is built). */
    private Object musicInfo;
    private Integer musicType;
    private String fromSource;
    private HashMap<String, Serializable> passBizMap;
    private final HashMap<String, Object> effectMaps = new HashMap<>();
    private boolean hasTrimmered;

    public HashMap<String, Object> getEffectMaps() {
        return effectMaps;
    }

    public void setHasTrimmered(boolean hasTrimmered) {
        this.hasTrimmered = hasTrimmered;
    }

    public boolean isHasTrimmered() {
        return hasTrimmered;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getOriginalFileSize() {
        return originalFileSize;
    }

    public void setOriginalFileSize(int originalFileSize) {
        this.originalFileSize = originalFileSize;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTrimmerDuration() {
        return trimmerDuration;
    }

    public void setTrimmerDuration(long trimmerDuration) {
        this.trimmerDuration = trimmerDuration;
    }

    public Object getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(Object musicInfo) {
        this.musicInfo = musicInfo;
    }

    public Integer getMusicType() {
        return musicType;
    }

    public void setMusicType(Integer musicType) {
        this.musicType = musicType;
    }

    public String getFromSource() {
        return fromSource;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public HashMap<String, Serializable> getPassBizMap() {
        return passBizMap;
    }

    public void setPassBizMap(HashMap<String, Serializable> passBizMap) {
        this.passBizMap = passBizMap;
    }
}
