package com.dalveren.sz.sysalia.config;

/**
 * The SSZRecommendedMagicConfig values that its callers set and read.
 */
public class SSZRecommendedMagicConfig {

    private int magicId;
    private String magicName;
    private int magicTabId;
    private String magicThumbnailUrl;
    private int magicType;
    private String magicZipMD5;
    private String magicZipUrl;
    private Object popContent;

    public int getMagicId() {
        return magicId;
    }

    public String getMagicName() {
        return magicName;
    }

    public int getMagicTabId() {
        return magicTabId;
    }

    public String getMagicThumbnailUrl() {
        return magicThumbnailUrl;
    }

    public int getMagicType() {
        return magicType;
    }

    public String getMagicZipMD5() {
        return magicZipMD5;
    }

    public String getMagicZipUrl() {
        return magicZipUrl;
    }

    public Object getPopContent() {
        return popContent;
    }
}
