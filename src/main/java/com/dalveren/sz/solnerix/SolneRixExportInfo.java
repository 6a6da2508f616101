/*
 * Holds the results of an export as public fields: video size, frame rate, bitrates, duration,
 * cost time and audio format values, plus per-key audio extract details. toString prints the map
 * and the video fields, audioBitrate and costTime, but not sampleRate, channels, sampleFormat,
 * encodeType or switchEncodeType.
 */
package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.HashMap;

@Keep
public class SolneRixExportInfo {
    // video
    public int width;
    public int height;
    public double fps;
    public int videoBitrate;
    public int duration;
    // audio
    private final HashMap<Integer, SolneRixExtractAudioInfo> audioMap = new HashMap<>();
    public int audioBitrate;

    public HashMap<Integer, SolneRixExtractAudioInfo> getAudioMap() {
        return audioMap;
    }

    public int costTime;

    public int sampleRate;

    public int channels;

    public int sampleFormat;

    public int encodeType;

    /**
     * Starts false until something sets it.
     */
    public boolean switchEncodeType = false;

    @NonNull
    @Override
    public String toString() {
        return "SolneRixExportInfo{" +
                "audioMap=" + audioMap +
                ", width=" + width +
                ", height=" + height +
                ", fps=" + fps +
                ", videoBitrate=" + videoBitrate +
                ", duration=" + duration +
                ", audioBitrate=" + audioBitrate +
                ", costTime=" + costTime + "}";
    }
}
