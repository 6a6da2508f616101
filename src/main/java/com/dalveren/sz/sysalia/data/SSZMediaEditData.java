package com.dalveren.sz.sysalia.data;

import java.io.Serializable;

/**
 * One picked file handed to the edit page (SSZMediaManager.openMediaEditPageWithJobId): its path and whether it is a video.
 */
public class SSZMediaEditData implements Serializable {

    private final String path;
    private final boolean video;

    public SSZMediaEditData(String path, boolean video) {
        this.path = path;
        this.video = video;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return video;
    }

    @Override
    public String toString() {
        return "SSZMediaEditData{path='" + path + "', video=" + video + "}";
    }
}
