package com.dalveren.sz.sysalia.config;

/**
 * The SSZMediaAlbumConfig values that its callers set and read.
 */
public class SSZMediaAlbumConfig implements java.io.Serializable {

    private String albumEmptyMediaContent;
    private String albumEmptyPhotoContent;
    private String albumEmptyVideoContent;
    private long maxDuration;
    private int videoMaxAspectRatio;
    private int videoMinAspectRatio;
    private long minDuration;
    private int videoMaxSize;
    private int maxCount;
    private int mediaType;
    private boolean showLowResolutionTip;
    private boolean supportTrim;
    private String albumFolderName;

    public long getMinDuration() {
        return minDuration;
    }

    public int getVideoMaxSize() {
        return videoMaxSize;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMediaType() {
        return mediaType;
    }

    public boolean isShowLowResolutionTip() {
        return showLowResolutionTip;
    }

    public boolean isSupportTrim() {
        return supportTrim;
    }

    /**
     * The host's switch: a picked video over the max duration opens the trimmer (MediaConfigUtil.isSupportTrim2).
     */
    public void setSupportTrim(boolean supportTrim) {
        this.supportTrim = supportTrim;
    }

    public String getAlbumFolderName() {
        return albumFolderName;
    }

    public String getAlbumEmptyMediaContent() {
        return albumEmptyMediaContent;
    }

    public String getAlbumEmptyPhotoContent() {
        return albumEmptyPhotoContent;
    }

    public String getAlbumEmptyVideoContent() {
        return albumEmptyVideoContent;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public int getVideoMaxAspectRatio() {
        return videoMaxAspectRatio;
    }

    public int getVideoMinAspectRatio() {
        return videoMinAspectRatio;
    }
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
    }
}
