package com.dalveren.sz.sysalia.config;

/**
 * The SSZMediaCreatorInfoModel values that its callers set and read.
 */
public class SSZMediaCreatorInfoModel {

    private String avatarUrl;
    private String creatorName;
    private boolean firstUsed;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public boolean getFirstUsed() {
        return firstUsed;
    }

    public void setFirstUsed(boolean firstUsed) {
        this.firstUsed = firstUsed;
    }
}
