package com.dalveren.sz.sysalia.data;

/**
 * The SSZTransitionEffectModel values that its callers set and read.
 */
public class SSZTransitionEffectModel {

    private String effectCoverUrl;
    private String effectId;
    private String effectName;
    private long effectTime;
    private String effectZipMD5;
    private String effectZipUrl;
    private String maskColor;

    public String getEffectCoverUrl() {
        return effectCoverUrl;
    }

    public String getEffectId() {
        return effectId;
    }

    public String getEffectName() {
        return effectName;
    }

    public long getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(long effectTime) {
        this.effectTime = effectTime;
    }

    public String getEffectZipMD5() {
        return effectZipMD5;
    }

    public String getEffectZipUrl() {
        return effectZipUrl;
    }

    public String getMaskColor() {
        return maskColor;
    }
}
