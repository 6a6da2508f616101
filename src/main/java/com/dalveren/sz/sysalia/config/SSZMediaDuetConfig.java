package com.dalveren.sz.sysalia.config;

/**
 * The duet part of a job's global config (SSZMediaGlobalConfig.getDuetConfig): the id of the video
 * the user duets with and its local file. Duet mode needs both.
 */
public class SSZMediaDuetConfig implements java.io.Serializable {
    private String videoId;
    private String duetVideoPath;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getDuetVideoPath() {
        return duetVideoPath;
    }

    public void setDuetVideoPath(String duetVideoPath) {
        this.duetVideoPath = duetVideoPath;
    }
}
