package com.dalveren.sz.sysalia.config;

/**
 * The SSZMediaCameraConfig values that its callers set and read.
 */
public class SSZMediaCameraConfig implements java.io.Serializable {

    private String albumFolderName;
    private boolean autoOpenMagicPanel;
    private int cameraFacing;
    /** The beauty/magic engine the camera uses (2 = MMC; BeautifyConfigManager picks none here). */
    private int effectEngine;
    private int cameraSelectedMode;
    private int cameraType;
    private boolean defaultBeautifyDisabled;
    private int leftToolSupportMode;
    private int leftToolType;
    private int maxDuration;
    private int minDuration;
    private boolean segmentMode;
    private int[] toolArrays;
    private int[] toolsSupportModes;
    private int videoMode;

    public String getAlbumFolderName() {
        return albumFolderName;
    }

    public boolean isAutoOpenMagicPanel() {
        return autoOpenMagicPanel;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public void setCameraSelectedMode(int cameraSelectedMode) {
        this.cameraSelectedMode = cameraSelectedMode;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public boolean isDefaultBeautifyDisabled() {
        return defaultBeautifyDisabled;
    }

    public int getLeftToolSupportMode() {
        return leftToolSupportMode;
    }

    public int getLeftToolType() {
        return leftToolType;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public boolean isSegmentMode() {
        return segmentMode;
    }

    public int[] getToolArrays() {
        return toolArrays;
    }

    public int[] getToolsSupportModes() {
        return toolsSupportModes;
    }

    public int getVideoMode() {
        return videoMode;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }
    public int getCameraType() {
        return cameraType;
    }

    public int getCameraSelectedMode() {
        return cameraSelectedMode;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setLeftToolType(int leftToolType) {
        this.leftToolType = leftToolType;
    }

    public void setLeftToolSupportMode(int leftToolSupportMode) {
        this.leftToolSupportMode = leftToolSupportMode;
    }

    public void setToolArrays(int[] toolArrays) {
        this.toolArrays = toolArrays;
    }

    public void setToolsSupportModes(int[] toolsSupportModes) {
        this.toolsSupportModes = toolsSupportModes;
    }

    public int getEffectEngine() {
        return effectEngine;
    }

    public void setEffectEngine(int effectEngine) {
        this.effectEngine = effectEngine;
    }
}
