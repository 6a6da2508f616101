package com.dalveren.sz.sysalia.config;

/**
 * The SSZMediaEditConfig values that its callers set and read.
 */
public class SSZMediaEditConfig implements java.io.Serializable {

    private String stickerConfigUrl;
    private String stickerIconUrl;

    public String getStickerConfigUrl() {
        return stickerConfigUrl;
    }

    public String getStickerIconUrl() {
        return stickerIconUrl;
    }
}
