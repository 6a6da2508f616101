package com.dalveren.sz.sysalia.config;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * A job's export settings: picture and video size limits, picture quality, video bitrate and frame
 * rate, and how the result is processed. 0 leaves a value to the SDK's defaults.
 */
@Keep
public class SSZMediaExportConfig implements Serializable {
    public int pictureMaxWidth;
    public int videoMaxWidth;
    public int pictureMaxLength;
    public int videoMaxLength;
    public int pictureQuality;
    public int videoBitrate;
    public int videoFPS;
    public int processType;
    /** Bits per pixel and frame of an export's minimum video bitrate (VideoProcessHelper); 0: none. */
    public float bitrateFactor;

    public int getPictureMaxWidth() { return pictureMaxWidth; }
    public void setPictureMaxWidth(int value) { pictureMaxWidth = value; }
    public int getVideoMaxWidth() { return videoMaxWidth; }
    public void setVideoMaxWidth(int value) { videoMaxWidth = value; }
    public int getPictureMaxLength() { return pictureMaxLength; }
    public int getVideoMaxLength() { return videoMaxLength; }
    public int getPictureQuality() { return pictureQuality; }
    public int getVideoBitrate() { return videoBitrate; }
    public int getVideoFPS() { return videoFPS; }
    public int getProcessType() { return processType; }
    public void setProcessType(int value) { processType = value; }
    public float getBitrateFactor() { return bitrateFactor; }
}
