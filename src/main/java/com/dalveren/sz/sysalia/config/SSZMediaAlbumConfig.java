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
}
