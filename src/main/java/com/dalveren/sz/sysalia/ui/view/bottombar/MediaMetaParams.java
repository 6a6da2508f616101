package com.dalveren.sz.sysalia.ui.view.bottombar;

import java.io.Serializable;

/**
 * What VideoProcessHelper reads of a source video before compressing it (size, bitrate in kbps, duration, fps, audio,
 * clip range) and the export size it chose; CompressTrack reports it and decides pass-through on it.
 */
public class MediaMetaParams implements Serializable, Cloneable {

    private int mediaWidth;
    private int mediaHeight;
    private int videoBitrate;
    private long videoDuration;
    private int videoFps;
    private int audioBitrate;
    private int audioChannel;
    private long startClipTime;
    private long endClipTime;
    private int exportVideoWidth;
    private int exportVideoHeight;
    private boolean userFfmpeg;

    public int getMediaWidth() {
        return mediaWidth;
    }

    public void setMediaWidth(int mediaWidth) {
        this.mediaWidth = mediaWidth;
    }

    public int getMediaHeight() {
        return mediaHeight;
    }

    public void setMediaHeight(int mediaHeight) {
        this.mediaHeight = mediaHeight;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public void setVideoFps(int videoFps) {
        this.videoFps = videoFps;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public int getAudioChannel() {
        return audioChannel;
    }

    public void setAudioChannel(int audioChannel) {
        this.audioChannel = audioChannel;
    }

    public long getStartClipTime() {
        return startClipTime;
    }

    public void setStartClipTime(long startClipTime) {
        this.startClipTime = startClipTime;
    }

    public long getEndClipTime() {
        return endClipTime;
    }

    public void setEndClipTime(long endClipTime) {
        this.endClipTime = endClipTime;
    }

    public int getExportVideoWidth() {
        return exportVideoWidth;
    }

    public void setExportVideoWidth(int exportVideoWidth) {
        this.exportVideoWidth = exportVideoWidth;
    }

    public int getExportVideoHeight() {
        return exportVideoHeight;
    }

    public void setExportVideoHeight(int exportVideoHeight) {
        this.exportVideoHeight = exportVideoHeight;
    }

    public boolean isUserFfmpeg() {
        return userFfmpeg;
    }

    @Override
    public MediaMetaParams clone() throws CloneNotSupportedException {
        return (MediaMetaParams) super.clone();
    }
}
