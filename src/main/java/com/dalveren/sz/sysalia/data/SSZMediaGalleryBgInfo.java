package com.dalveren.sz.sysalia.data;

import android.util.Pair;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;

/**
 * The SSZMediaGalleryBgInfo values that its callers set and read.
 */
public class SSZMediaGalleryBgInfo {
    /** The media type of the gallery the background is picked from. */
    private int mediaType;

    public SSZMediaGalleryBgInfo() {
    }

    public SSZMediaGalleryBgInfo(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }

    private long endTime;
    private SSZLocalMedia localMedia;
    private boolean loop;
    private Pair<Integer, Integer> mediaWHPair;
    private String path;
    private long startTime;
    private SSZTrimmerEntity trimmerEntity;
    private boolean valid;

    public long getEndTime() {
        return endTime;
    }

    public SSZLocalMedia getLocalMedia() {
        return localMedia;
    }

    public void setLocalMedia(SSZLocalMedia localMedia) {
        this.localMedia = localMedia;
    }

    public boolean isLoop() {
        return loop;
    }

    public Pair<Integer, Integer> getMediaWHPair() {
        return mediaWHPair;
    }

    public String getPath() {
        return path;
    }

    public long getStartTime() {
        return startTime;
    }

    public SSZTrimmerEntity getTrimmerEntity() {
        return trimmerEntity;
    }

    public void setTrimmerEntity(SSZTrimmerEntity trimmerEntity) {
        this.trimmerEntity = trimmerEntity;
    }

    public boolean isValid() {
        return valid;
    }
}
