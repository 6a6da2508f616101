/*
 * Holds the settings for one thumbnail generation task: render size, maximum size, sampling
 * interval, tolerance, effect flags, black-detection settings and a cross-platform switch. Fields
 * start at 1280x720, an interval of 1.0 and zero tolerance, and the maximum size starts at 0. Most
 * accessors store and return values unchanged. Two apply rules: setInterval clamps the interval to
 * a floor, and isCrossPlatformEnable combines the stored flag with a device check.
 */
package com.dalveren.sz.sargeras;

import androidx.annotation.Keep;

import com.dalveren.sz.solnerix.SolneRixThumbnailBlackDetectionConfig;

import app.device3.DeviceBlocklist;

@Keep
public class SolneRixThumbnailTaskConfig {
    private static final String TAG = "SolneRixThumbnailTaskConfig";
    public static final int SSP_EDITOR_THUMBNAIL_GENERATOR_DEFAULT_RENDER_WIDTH = 1280;
    public static final int SSP_EDITOR_THUMBNAIL_GENERATOR_DEFAULT_RENDER_HEIGHT = 720;
    public static final double SSP_EDITOR_THUMBNAIL_GENERATOR_DEFAULT_INTERVAL = 1.0;
    /**
     * Floor applied by setInterval, so a requested interval of 0 or any negative value is stored
     * as 0.01.
     */
    public static final double SSP_EDITOR_THUMBNAIL_GENERATOR_MINIMUM_INTERVAL = 0.01;
    public static final int SSP_EDITOR_THUMBNAIL_GENERATOR_DEFAULT_TOLERANCE = 0;

    private SolneRixThumbnailBlackDetectionConfig blackDetectionConfig;
    private int renderWidth = SSP_EDITOR_THUMBNAIL_GENERATOR_DEFAULT_RENDER_WIDTH;
    private int renderHeight = SSP_EDITOR_THUMBNAIL_GENERATOR_DEFAULT_RENDER_HEIGHT;
    /**
     * No initializer, so the maximum width and height stay 0 until their setters are called.
     */
    private int maximumWidth;
    private int maximumHeight;
    private double interval = SSP_EDITOR_THUMBNAIL_GENERATOR_DEFAULT_INTERVAL;
    private int tolerance = SSP_EDITOR_THUMBNAIL_GENERATOR_DEFAULT_TOLERANCE;
    private int effectFlags = 0;
    private boolean crossPlatformEnable = false;

    public SolneRixThumbnailBlackDetectionConfig getBlackDetectionConfig() {
        return blackDetectionConfig;
    }

    public int getEffectFlags() {
        return effectFlags;
    }

    public double getInterval() {
        return interval;
    }

    public int getMaximumHeight() {
        return maximumHeight;
    }

    public int getMaximumWidth() {
        return maximumWidth;
    }

    public int getRenderHeight() {
        return renderHeight;
    }

    public int getRenderWidth() {
        return renderWidth;
    }

    public int getTolerance() {
        return tolerance;
    }

    public boolean isCrossPlatformEnable() {
        // Returns true when the flag was set or when DeviceBlocklist.isModelAllowed() returns
        // false, so on such models setCrossPlatformEnable(false) does not make this return false.
        return crossPlatformEnable || !DeviceBlocklist.isModelAllowed();
    }

    public void setBlackDetectionConfig(SolneRixThumbnailBlackDetectionConfig blackDetectionConfig) {
        this.blackDetectionConfig = blackDetectionConfig;
    }

    public void setCrossPlatformEnable(boolean crossPlatformEnable) {
        this.crossPlatformEnable = crossPlatformEnable;
    }

    public void setEffectFlags(int effectFlags) {
        this.effectFlags = effectFlags;
    }

    public void setInterval(double interval) {
        // For example, setInterval(0.005) stores 0.01, while setInterval(2.0) stores 2.0
        // unchanged.
        this.interval = Math.max(interval, SSP_EDITOR_THUMBNAIL_GENERATOR_MINIMUM_INTERVAL);
    }

    public void setMaximumHeight(int maximumHeight) {
        this.maximumHeight = maximumHeight;
    }

    public void setMaximumWidth(int maximumWidth) {
        this.maximumWidth = maximumWidth;
    }

    public void setRenderHeight(int renderHeight) {
        this.renderHeight = renderHeight;
    }

    public void setRenderWidth(int renderWidth) {
        this.renderWidth = renderWidth;
    }

    public void setTolerance(int tolerance) {
        this.tolerance = tolerance;
    }
}
