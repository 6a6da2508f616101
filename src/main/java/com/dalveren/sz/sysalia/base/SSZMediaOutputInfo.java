package com.dalveren.sz.sysalia.base;

/**
 * The SSZMediaOutputInfo values that its callers set and read.
 */
public class SSZMediaOutputInfo {

    private boolean isReversed;
    private int textureHeight;
    private int textureId;
    private int textureWidth;

    public boolean getIsReversed() {
        return isReversed;
    }

    public void setIsReversed(boolean isReversed) {
        this.isReversed = isReversed;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public void setTextureHeight(int textureHeight) {
        this.textureHeight = textureHeight;
    }

    public int getTextureId() {
        return textureId;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public void setTextureWidth(int textureWidth) {
        this.textureWidth = textureWidth;
    }
}
