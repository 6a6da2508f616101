/*
 * Holds one media item on the edit page: its source and compressed paths, cover, type, duration
 * limits, size, placement and loudness, plus an optional trim range. The playable window is
 * derived rather than stored: getVideoStartTime and getVideoEndTime read the trim entity when one
 * is set and otherwise span 0 to duration, and getDisplayDuration subtracts the two. isTrim
 * compares that trim range with the initial bounds set through setInitStartTimeMill and
 * setInitEndTimeMill, so those should be set when the trim entity is first attached. clone gives
 * the copy its own trim entity and meta params.
 */
package com.dalveren.sz.sysalia.editpage.entity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.ui.view.bottombar.MediaMetaParams;

import java.io.Serializable;

import app.log3.MediaLog;

@Keep
public class SSZEditPageMediaEntity implements Serializable, Cloneable {

    /**
     * Type prefixes for pictureType; isVideo matches only by startsWith against VIDEO, so any
     * pictureType beginning with "video" counts as video.
     */
    public static final String AUDIO = "audio";
    public static final String IMAGE = "image";
    public static final String VIDEO = "video";
    /**
     * Fixed so that serialized instances stay readable; changing it makes previously serialized
     * data fail to deserialize.
     */
    private static final long serialVersionUID = -974317624901586190L;
    private String path;
    private String compressPath;
    private long duration;
    private String coverPath;
    private String compressCoverPath;
    private String pictureType;
    private String pathMd5;
    private long videoMinDuration;
    private long videoMaxDuration;
    private boolean mediaScalable;
    private SSZSingleMediaTrimEntity singleMediaTrimEntity;
    private boolean isTrim;
    private boolean isAutoTrim;
    private MediaMetaParams mediaMetaParams;
    private int videoWidth;
    private int videoHeight;
    /**
     * Size fractions start at 1 and the position at 0.5, 0.5; nothing in this class clamps them
     * when they are set.
     */
    private double heightInPercent = 1;
    private double widthInPercent = 1;
    private int renderMode = 0;
    /**
     * Default loudness; getVideoLoudness also falls back to -28 whenever the stored value is zero
     * or positive.
     */
    private float videoLoudness = -28;
    private double positionX = 0.5;
    private double positionY = 0.5;
    /**
     * Trim bounds recorded at setup, both 0 by default; isTrim reports a trim only when the
     * current clip bounds differ from these.
     */
    private double initStartTimeMill = 0;
    private double initEndTimeMill = 0;

    public SSZEditPageMediaEntity() {
    }

    /**
     * Without a trim entity the end is the full duration; with one it is the clip's right edge,
     * e.g. duration 10000 and clip right 7500 gives 7500.
     */
    public double getVideoEndTime() {
        if (singleMediaTrimEntity == null) {
            return duration;
        } else {
            return singleMediaTrimEntity.getClipRightTime();
        }
    }

    /**
     * A value of 0 or above is treated as unset and is overwritten in the field with -28 before
     * returning, so setVideoLoudness(3) reads back as -28.
     */
    public float getVideoLoudness() {
        if (videoLoudness >= 0) {
            videoLoudness = -28;
        }
        return videoLoudness;
    }

    public double getVideoStartTime() {
        if (singleMediaTrimEntity == null) {
            return 0;
        } else {
            return singleMediaTrimEntity.getClipLeftTime();
        }
    }

    /**
     * Returns false without a trim entity; otherwise compares clip and init bounds by exact double
     * equality, e.g. init 0..5000 and clip 0..4000 returns true.
     */
    public boolean isTrim() {
        if (singleMediaTrimEntity == null) {
            return false;
        }
        // Logs both init bounds and the trim entity through its toString on every call.
        MediaLog.logDebug("SSZEditPageMediaEntity", " initStartTimeMill = " + initStartTimeMill + " initEndTimeMill = " + initEndTimeMill + " singleMediaTrimEntity = " + singleMediaTrimEntity);
        if (singleMediaTrimEntity.getClipLeftTime() != initStartTimeMill || singleMediaTrimEntity.getClipRightTime() != initEndTimeMill) {
            return true;
        }
        return false;
    }

    @NonNull
    @Override
    public SSZEditPageMediaEntity clone() throws CloneNotSupportedException {
        // super.clone copies every field shallowly; the two mutable members are then replaced with
        // their own clones so the copy does not share them with this instance.
        SSZEditPageMediaEntity cloneEntity = (SSZEditPageMediaEntity) super.clone();
        if (mediaMetaParams != null) {
            cloneEntity.setMediaMetaParams((MediaMetaParams) mediaMetaParams.clone());
        }
        if (singleMediaTrimEntity != null) {
            cloneEntity.setSingleMediaTrimEntity((SSZSingleMediaTrimEntity) singleMediaTrimEntity.clone());
        }
        return cloneEntity;
    }

    public String getCompressCoverPath() {
        return compressCoverPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    /**
     * Length of the playable window, clamped at 0 when the end is not after the start, e.g. start
     * 3000 and end 2000 give 0 instead of -1000.
     */
    public double getDisplayDuration() {
        double duration = getVideoEndTime() - getVideoStartTime();
        if (duration <= 0) {
            return 0;
        }
        return duration;
    }

    public long getDuration() {
        return this.duration;
    }

    public double getHeightInPercent() {
        return this.heightInPercent;
    }

    public double getInitEndTimeMill() {
        return this.initEndTimeMill;
    }

    public double getInitStartTimeMill() {
        return this.initStartTimeMill;
    }

    public MediaMetaParams getMediaMetaParams() {
        return mediaMetaParams;
    }

    public String getPath() {
        return path;
    }

    public String getPathMd5() {
        return pathMd5;
    }

    public String getPictureType() {
        return pictureType;
    }

    public double getPositionX() {
        return positionX;
    }

    public double getPositionY() {
        return positionY;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public SSZSingleMediaTrimEntity getSingleMediaTrimEntity() {
        return singleMediaTrimEntity;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public long getVideoMaxDuration() {
        return videoMaxDuration;
    }

    public long getVideoMinDuration() {
        return videoMinDuration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public double getWidthInPercent() {
        return widthInPercent;
    }

    public boolean isAutoTrim() {
        return isAutoTrim;
    }

    public boolean isMediaScalable() {
        return mediaScalable;
    }

    /**
     * Throws NullPointerException when pictureType was never set.
     */
    public boolean isVideo() {
        return pictureType.startsWith(VIDEO);
    }

    public void setAutoTrim(boolean autoTrim) {
        isAutoTrim = autoTrim;
    }

    public void setCompressCoverPath(String compressCoverPath) {
        this.compressCoverPath = compressCoverPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeightInPercent(double heightInPercent) {
        this.heightInPercent = heightInPercent;
    }

    public void setInitEndTimeMill(double initEndTimeMill) {
        this.initEndTimeMill = initEndTimeMill;
    }

    public void setInitStartTimeMill(double initStartTimeMill) {
        this.initStartTimeMill = initStartTimeMill;
    }

    public void setMediaMetaParams(MediaMetaParams mediaMetaParams) {
        this.mediaMetaParams = mediaMetaParams;
    }

    public void setMediaScalable(boolean mediaScalable) {
        this.mediaScalable = mediaScalable;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPathMd5(String pathMd5) {
        this.pathMd5 = pathMd5;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public void setPositionX(double positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(double positionY) {
        this.positionY = positionY;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    /**
     * Replacing the trim entity changes start, end, display duration and isTrim together; passing
     * null reverts to the full 0..duration window.
     */
    public void setSingleMediaTrimEntity(SSZSingleMediaTrimEntity singleMediaTrimEntity) {
        this.singleMediaTrimEntity = singleMediaTrimEntity;
    }

    public void setTrim(boolean trim) {
        isTrim = trim;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoLoudness(float videoLoudness) {
        this.videoLoudness = videoLoudness;
    }

    public void setVideoMaxDuration(long videoMaxDuration) {
        this.videoMaxDuration = videoMaxDuration;
    }

    public void setVideoMinDuration(long videoMinDuration) {
        this.videoMinDuration = videoMinDuration;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setWidthInPercent(double widthInPercent) {
        this.widthInPercent = widthInPercent;
    }
}
