package com.dalveren.sz.sysalia.config;

/**
 * The stitch part of a job's global config (SSZMediaGlobalConfig.getStitchConfig): the video to
 * stitch with and the trim limits (ms) its trimmer opens with.
 */
public class SSZMediaStitchConfig implements java.io.Serializable {
    private String stitchId;
    private String stitchVideoPath;
    private long stitchTrimMinTime;
    private long stitchTrimMaxTime;
    private long stitchTrimDefaultTime;

    public String getStitchId() {
        return stitchId;
    }

    public void setStitchId(String stitchId) {
        this.stitchId = stitchId;
    }

    public String getStitchVideoPath() {
        return stitchVideoPath;
    }

    public void setStitchVideoPath(String stitchVideoPath) {
        this.stitchVideoPath = stitchVideoPath;
    }

    public long getStitchTrimMinTime() {
        return stitchTrimMinTime;
    }

    public void setStitchTrimMinTime(long stitchTrimMinTime) {
        this.stitchTrimMinTime = stitchTrimMinTime;
    }

    public long getStitchTrimMaxTime() {
        return stitchTrimMaxTime;
    }

    public void setStitchTrimMaxTime(long stitchTrimMaxTime) {
        this.stitchTrimMaxTime = stitchTrimMaxTime;
    }

    public long getStitchTrimDefaultTime() {
        return stitchTrimDefaultTime;
    }

    public void setStitchTrimDefaultTime(long stitchTrimDefaultTime) {
        this.stitchTrimDefaultTime = stitchTrimDefaultTime;
    }
}
