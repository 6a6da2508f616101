package com.dalveren.sz.sysalia.template;

/**
 * The SSZMediaTemplateFile values that its callers set and read.
 */
public class SSZMediaTemplateFile implements Cloneable {

    private long beginTime;
    private long clipStartTime;
    private long endTime;
    private String path;
    private String pictureType;
    private long playTime;
    private boolean video;

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getClipStartTime() {
        return clipStartTime;
    }

    public void setClipStartTime(long clipStartTime) {
        this.clipStartTime = clipStartTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
